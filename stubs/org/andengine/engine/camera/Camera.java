package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's Camera: the visible rectangle of the scene, an optional HUD, and an
 * entity whose centre (in scene coordinates) it follows on updateChaseEntity(). onUpdate updates
 * the HUD, then chases.
 */
public class Camera {
	protected float mXMin;
	protected float mXMax;
	protected float mYMin;
	protected float mYMax;
	private volatile IEntity mChaseEntity;
	private volatile HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getHeight() {
		return this.mYMax - this.mYMin;
	}

	public float getCenterX() {
		return (this.mXMin + this.mXMax) / 2;
	}

	public float getCenterY() {
		return (this.mYMin + this.mYMax) / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mXMin += dX;
		this.mXMax += dX;
		this.mYMin += dY;
		this.mYMax += dY;
	}

	/** null stops the chase. */
	public void setChaseEntity(final IEntity pChaseEntity) {
		this.mChaseEntity = pChaseEntity;
	}

	public void updateChaseEntity() {
		final IEntity chaseEntity = this.mChaseEntity;
		if(chaseEntity != null) {
			final float[] center = chaseEntity.convertLocalToSceneCoordinates(chaseEntity.getWidth() / 2, chaseEntity.getHeight() / 2);
			this.setCenter(center[0], center[1]);
		}
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void onUpdate(final float pSecondsElapsed) {
		final HUD hud = this.mHUD;
		if(hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
		this.updateChaseEntity();
	}
}
