package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for AndEngine's FixedStepPhysicsWorld: steps the world in fixed steps of
 * 1/stepsPerSecond for the time elapsed (at most a few steps per update; a longer lag is dropped),
 * then runs the connectors once.
 */
public class FixedStepPhysicsWorld extends PhysicsWorld {
	private static final int MAXIMUM_STEPS_PER_UPDATE = 5;

	private final float mStepLength;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		this.mStepLength = 1.0f / pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsedAccumulator += pSecondsElapsed;
		int steps = 0;
		/* A little slack so that frames of exactly one step length do not alternate 0 and 2 steps. */
		while (this.mSecondsElapsedAccumulator >= this.mStepLength * 0.999f && steps < MAXIMUM_STEPS_PER_UPDATE) {
			this.mWorld.step(this.mStepLength, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			this.mSecondsElapsedAccumulator -= this.mStepLength;
			steps++;
		}
		if (steps == MAXIMUM_STEPS_PER_UPDATE) {
			this.mSecondsElapsedAccumulator = Math.min(this.mSecondsElapsedAccumulator, this.mStepLength);
		}
		this.updateConnectors(pSecondsElapsed);
	}
}
