package org.andengine.entity.scene.background;

/**
 * Stand-in for AndEngine's Background: a clear colour (kept, never drawn).
 */
public class Background {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}
}
