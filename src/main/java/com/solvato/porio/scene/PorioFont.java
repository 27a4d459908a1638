/*
 * Loads the two game fonts from figures/ assets into a table keyed by file name and hands them out
 * by that name.
 */
package com.solvato.porio.scene;

import java.util.Hashtable;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.ui.activity.BaseGameActivity;

import android.graphics.Color;

public class PorioFont implements IPorioFont, IGameConstants {

	private Hashtable<String, Font> fonts = new Hashtable<String, Font>();

	@Override
	public void load(BaseGameActivity mBaseGameActivity) {
		// FontFactory's base path is static, so it must be set before createFromAsset and stays
		// set for later font loads.
		FontFactory.setAssetBasePath("figures/");

		String[] fontstr = { FONT, ANDROIDFONT };

		for (String fontName : fontstr) {
			// Each font gets a 256 by 256 bilinear texture, size 17, antialiased white; load()
			// must run before the font is drawn.
			Font font = FontFactory
					.createFromAsset(mBaseGameActivity.getFontManager(),
							mBaseGameActivity.getTextureManager(), 256, 256,
							TextureOptions.BILINEAR,
							mBaseGameActivity.getAssets(), fontName, 17f, true,
							Color.WHITE);
			font.load();
			fonts.put(fontName, font);
		}
	}

	@Override
	public void unload(BaseGameActivity mBaseGameActivity) {
		// Entries stay in the table after unload; getFont returns null for any name but FONT and
		// ANDROIDFONT.
		for (Font font : fonts.values()) {
			font.unload();
		}
	}

	@Override
	public Font getFont(String font) {	
		return fonts.get(font);
	}

}
