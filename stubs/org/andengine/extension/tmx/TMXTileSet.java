package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for AndEngine's TMXTileSet: a named tile grid over one texture the size of its image.
 */
public class TMXTileSet {
	private final String mName;
	private final String mImageSource;
	private final ITexture mTexture;
	private final int mTileWidth;
	private final int mTileHeight;
	private final int mMargin;
	private final int mSpacing;

	TMXTileSet(final String pName, final String pImageSource, final ITexture pTexture, final int pTileWidth, final int pTileHeight, final int pMargin, final int pSpacing) {
		this.mName = pName;
		this.mImageSource = pImageSource;
		this.mTexture = pTexture;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mMargin = pMargin;
		this.mSpacing = pSpacing;
	}

	public String getName() {
		return this.mName;
	}

	/** The image's asset path, used to share textures between maps. */
	String getImageSource() {
		return this.mImageSource;
	}

	public ITexture getTexture() {
		return this.mTexture;
	}

	/** Whole tiles in one row of the image. */
	public int getTilesHorizontal() {
		return (this.mTexture.getWidth() - 2 * this.mMargin + this.mSpacing) / (this.mTileWidth + this.mSpacing);
	}

	public int getTileWidth() {
		return this.mTileWidth;
	}

	public int getTileHeight() {
		return this.mTileHeight;
	}

	public int getmMargin() {
		return this.mMargin;
	}

	public int getmSpacing() {
		return this.mSpacing;
	}
}
