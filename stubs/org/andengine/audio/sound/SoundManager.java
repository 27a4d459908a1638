package org.andengine.audio.sound;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's SoundManager: holds the sounds made by SoundFactory, so that releaseAll releases them.
 */
public class SoundManager {
	private final CopyOnWriteArrayList<Sound> mSounds = new CopyOnWriteArrayList<Sound>();

	public void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}

	public void releaseAll() {
		for (final Sound sound : this.mSounds) {
			sound.release();
		}
		this.mSounds.clear();
	}
}
