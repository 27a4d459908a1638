package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

/**
 * Stand-in for AndEngine's MusicFactory: opens the asset under the base path (an IOException when it is
 * missing) and closes it again; the Music made only keeps its state.
 */
public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		final Music music = new Music();
		pMusicManager.add(music);
		return music;
	}
}
