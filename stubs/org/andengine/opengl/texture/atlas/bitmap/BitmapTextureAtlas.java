package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/**
 * Stand-in for AndEngine's BitmapTextureAtlas: a texture that regions are cut from. Loading it fails, as the
 * engine's does when it writes the texture, if one of its images could not be read.
 */
public class BitmapTextureAtlas extends Texture {
	private volatile String mMissingAssetPath;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		// The texture options are dropped in this stub, while AndEngine's atlas keeps them for its
		// texture.
		super(pTextureManager, pWidth, pHeight);
	}

	void setMissingAsset(final String pAssetPath) {
		this.mMissingAssetPath = pAssetPath;
	}

	@Override
	public void load() {
		if (this.mMissingAssetPath != null) {
			throw new IllegalStateException("BitmapTextureAtlas: null bitmap for asset " + this.mMissingAssetPath);
		}
		super.load();
	}
}
