package org.andengine.engine.handler.timer;

/**
 * Stand-in for AndEngine's ITimerCallback: what a TimerHandler calls when its interval has passed.
 */
public interface ITimerCallback {
	public void onTimePassed(TimerHandler pTimerHandler);
}
