package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Stand-in for AndEngine's TimerHandler: an update handler that calls its callback once the given
 * seconds have passed, and again every interval after that when autoReset is set.
 */
public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mTriggered;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mAutoReset = pAutoReset;
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mTriggered) {
			return;
		}
		this.mSecondsElapsed += pSecondsElapsed;
		if(this.mAutoReset) {
			// One call per interval passed; a zero interval fires once per update.
			do {
				if(this.mSecondsElapsed < this.mTimerSeconds) {
					return;
				}
				this.mSecondsElapsed -= this.mTimerSeconds;
				this.mTimerCallback.onTimePassed(this);
			} while(this.mTimerSeconds > 0);
		} else if(this.mSecondsElapsed >= this.mTimerSeconds) {
			this.mTriggered = true;
			this.mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mTriggered = false;
	}
}
