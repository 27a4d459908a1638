package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.res.AssetManager;

/**
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: opens the image asset under the base path
 * (no pixels are read) and cuts the atlas area from (texX, texY) to its far corner into cols x rows tiles,
 * row by row. A missing image is logged and leaves empty tiles, and the atlas then fails to load, as in the
 * engine.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final String assetPath = sAssetBasePath + pAssetPath;
		// This stub sizes the region from (texX, texY) to the atlas's far corner, while
		// AndEngine's factory uses the image's own width and height.
		int width = pBitmapTextureAtlas.getWidth() - pTextureX;
		int height = pBitmapTextureAtlas.getHeight() - pTextureY;
		try {
			final InputStream in = pAssetManager.open(assetPath);
			in.close();
		} catch (final IOException e) {
			System.err.println("Failed loading Bitmap asset: " + assetPath);
			e.printStackTrace(System.err);
			pBitmapTextureAtlas.setMissingAsset(assetPath);
			width = 0;
			height = 0;
		}
		final int tileWidth = width / pTileColumns;
		final int tileHeight = height / pTileRows;
		final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
		for (int row = 0; row < pTileRows; row++) {
			for (int col = 0; col < pTileColumns; col++) {
				tiles[row * pTileColumns + col] = new TextureRegion(pBitmapTextureAtlas, pTextureX + col * tileWidth, pTextureY + row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(pBitmapTextureAtlas, false, tiles);
	}
}
