package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for AndEngine's TextureRegionFactory: regions over a whole texture, or its cols x rows tiles
 * (tile size = texture size / cols, rows; tiles row by row).
 */
public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final ITexture pTexture) {
		return new TextureRegion(pTexture, 0, 0, pTexture.getWidth(), pTexture.getHeight());
	}

	public static TiledTextureRegion extractTiledFromTexture(final ITexture pTexture, final int pTileColumns, final int pTileRows) {
		final int tileWidth = pTexture.getWidth() / pTileColumns;
		final int tileHeight = pTexture.getHeight() / pTileRows;
		final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
		for (int row = 0; row < pTileRows; row++) {
			for (int col = 0; col < pTileColumns; col++) {
				tiles[row * pTileColumns + col] = new TextureRegion(pTexture, col * tileWidth, row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(pTexture, false, tiles);
	}
}
