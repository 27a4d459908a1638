package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

/**
 * Stand-in for AndEngine's SoundFactory: opens the asset under the base path (an IOException when it is
 * missing) and closes it again; the Sound made plays nothing.
 */
public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		final Sound sound = new Sound();
		pSoundManager.add(sound);
		return sound;
	}
}
