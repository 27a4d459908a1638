package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's ITexture: only its size in pixels and a loaded flag; no pixels, no GL.
 */
public interface ITexture {
	public int getWidth();

	public int getHeight();

	public void load();

	public void unload();

	public boolean isLoadedToHardware();
}
