package org.andengine.audio.sound;

/**
 * Stand-in for AndEngine's Sound: nothing is heard; it counts how often it was played.
 */
public class Sound {
	private volatile int mPlayCount;
	private volatile boolean mReleased;

	public synchronized void play() {
		this.mPlayCount++;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public void release() {
		this.mReleased = true;
	}

	public boolean isReleased() {
		return this.mReleased;
	}
}
