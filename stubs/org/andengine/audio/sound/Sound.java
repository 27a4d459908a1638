package org.andengine.audio.sound;

/**
 * Stand-in for AndEngine's Sound: nothing is heard; it counts how often it was played.
 */
public class Sound {
	private volatile int mPlayCount;

	public synchronized void play() {
		this.mPlayCount++;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	/** Nothing is held, so nothing is freed. */
	public void release() {
	}
}
