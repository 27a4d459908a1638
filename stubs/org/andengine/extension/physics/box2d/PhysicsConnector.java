package org.andengine.extension.physics.box2d;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Stand-in for AndEngine's PhysicsConnector: after each physics update it centres the shape on
 * its body (metres x 32 = pixels) and, if asked, copies the body's angle to it.
 */
public class PhysicsConnector implements IUpdateHandler {
	protected final IShape mShape;
	protected final Body mBody;
	protected boolean mUpdatePosition;
	protected boolean mUpdateRotation;
	/**
	 * The ratio is fixed at 32 in this stub, while AndEngine's PhysicsConnector also takes a
	 * pixel-to-metre ratio as a constructor argument.
	 */
	protected final float mPixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	public PhysicsConnector(final IShape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			this.mShape.setPosition(position.x * this.mPixelToMeterRatio - this.mShape.getWidth() / 2, position.y * this.mPixelToMeterRatio - this.mShape.getHeight() / 2);
		}
		if (this.mUpdateRotation) {
			this.mShape.setRotation(this.mBody.getAngle() * MathUtils.radiansToDegrees);
		}
	}

	@Override
	public void reset() {
	}
}
