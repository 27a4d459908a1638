package org.andengine.opengl.font;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Stand-in for AndEngine's FontFactory: reads the font asset under the base path through
 * Typeface.createFromAsset, which throws when it is missing, as in the engine.
 */
public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final Typeface typeface = Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath);
		// The texture options are ignored in this stub, while AndEngine's factory builds the font
		// texture with them.
		return new Font(pFontManager, new Texture(pTextureManager, pTextureWidth, pTextureHeight), typeface, pSize, pAntiAlias, pColor);
	}
}
