package org.andengine.audio.music;

/**
 * Stand-in for AndEngine's Music: a track's play, pause and looping state only; nothing is heard.
 */
public class Music {
	private volatile boolean mPlaying;
	private volatile boolean mLooping;
	private volatile boolean mReleased;

	/** Starts, or resumes after pause(). */
	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}

	public boolean isReleased() {
		return this.mReleased;
	}
}
