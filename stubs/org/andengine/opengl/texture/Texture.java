package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's Texture: a size in pixels and a loaded flag; no pixels, no GL.
 */
public class Texture implements ITexture {
	protected final TextureManager mTextureManager;
	private final int mWidth;
	private final int mHeight;
	private volatile boolean mLoadedToHardware;

	public Texture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this.mTextureManager = pTextureManager;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public void load() {
		// Only a flag is set here, while AndEngine's Texture hands itself to its TextureManager,
		// which uploads it later.
		this.mLoadedToHardware = true;
	}

	@Override
	public void unload() {
		this.mLoadedToHardware = false;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}
}
