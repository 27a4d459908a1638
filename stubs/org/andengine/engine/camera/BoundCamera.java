package org.andengine.engine.camera;

/**
 * Stand-in for AndEngine's BoundCamera: a Camera whose centre, while bounds are enabled, is kept so
 * the view stays inside the bounds (centred on them along an axis where they are smaller than the
 * view). Chasing goes through setCenter, so it is bounded too.
 */
public class BoundCamera extends Camera {
	private boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsYMin;
	private float mBoundsXMax;
	private float mBoundsYMax;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		if(!this.mBoundsEnabled) {
			super.setCenter(pCenterX, pCenterY);
			return;
		}
		super.setCenter(bound(pCenterX, this.mBoundsXMin, this.mBoundsXMax, this.getWidth()), bound(pCenterY, this.mBoundsYMin, this.mBoundsYMax, this.getHeight()));
	}

	private static float bound(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if(pMax - pMin < pSize) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pSize / 2, Math.min(pMax - pSize / 2, pCenter));
	}
}
