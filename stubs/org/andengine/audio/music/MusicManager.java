package org.andengine.audio.music;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's MusicManager: holds the tracks made by MusicFactory, so that releaseAll releases them.
 */
public class MusicManager {
	private final CopyOnWriteArrayList<Music> mMusics = new CopyOnWriteArrayList<Music>();

	public void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public void releaseAll() {
		for (final Music music : this.mMusics) {
			music.release();
		}
		this.mMusics.clear();
	}
}
