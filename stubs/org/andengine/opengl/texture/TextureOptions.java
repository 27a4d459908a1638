package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureOptions: only the constant the code names; nothing is filtered here.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
