package org.andengine.util.modifier;

/**
 * Stand-in for AndEngine's IModifier: a change applied to an item over time, reusable after reset().
 */
public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds actually used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();

	/** Rewinds, so the modifier can be registered and run again. */
	public void reset();
}
