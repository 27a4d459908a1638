package org.andengine.engine.handler;

/**
 * Stand-in for AndEngine's IUpdateHandler: called once an engine update with the seconds elapsed.
 */
public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
