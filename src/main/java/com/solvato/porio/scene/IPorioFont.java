/*
 * Contract PorioFont implements: load and unload fonts through an activity, then fetch one by
 * name.
 */
package com.solvato.porio.scene;

import org.andengine.opengl.font.Font;
import org.andengine.ui.activity.BaseGameActivity;

public interface IPorioFont {
	public void load(BaseGameActivity mBaseGameActivity);

	public void unload(BaseGameActivity mBaseGameActivity);

	public Font getFont(String font);
}
