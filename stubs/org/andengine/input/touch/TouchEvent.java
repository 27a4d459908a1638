package org.andengine.input.touch;

/**
 * Stand-in for AndEngine's TouchEvent: a point, an action and a pointer id.
 */
public class TouchEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_CANCEL = 3;
	public static final int ACTION_OUTSIDE = 4;

	private float mX;
	private float mY;
	private final int mAction;
	private final int mPointerID;

	private TouchEvent(final float pX, final float pY, final int pAction, final int pPointerID) {
		this.mX = pX;
		this.mY = pY;
		this.mAction = pAction;
		this.mPointerID = pPointerID;
	}

	/**
	 * Each call makes a new event in this stub, while AndEngine's TouchEvent takes one from a
	 * pool.
	 */
	public static TouchEvent obtain(final float pX, final float pY, final int pAction, final int pPointerID) {
		return new TouchEvent(pX, pY, pAction, pPointerID);
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void set(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public int getAction() {
		return this.mAction;
	}

	public int getPointerID() {
		return this.mPointerID;
	}

}
