/*
 * Looks up tilesets, object groups and objects in a TMX map by name, ignoring case and taking the
 * first match, and cuts texture regions from a tileset's texture. Each lookup returns null when no
 * name matches.
 */
package com.solvato.util;

import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class PipoUtils {
	/**
	 * load a TiledTextureRegion from a TMXTiledMap
	 */
	public static ITiledTextureRegion getSomeTiledTextureRegion(
			TMXTiledMap map, String name, int start, int end) {
		ITextureRegion[] textureRegions;
		for (TMXTileSet tts : map.getTMXTileSets()) {
			if (tts.getName().equalsIgnoreCase(name)) {
				// Covers tiles start through end inclusive, so start 2 and end 4 give three
				// regions, for tiles 2, 3 and 4. An end below start - 1 makes the size negative
				// and throws.
				textureRegions = new ITextureRegion[end - start + 1];
				for (int i = start; i <= end; i++) {
					textureRegions[i - start] = getTextureRegion(map, name, i);
				}
				return new TiledTextureRegion(tts.getTexture(), false, textureRegions);

			}
		}
		return null;
	}

	/**
	 * load a TextureRegion from a TMXTiledMap
	 */
	public static ITextureRegion getTextureRegion(
			TMXTiledMap map, String name, int index) {
		int texturePositionX;
		int texturePositionY;
		int tileColumn;
		int tileRow;
		for (TMXTileSet tts : map.getTMXTileSets()) {
			if (tts.getName().equalsIgnoreCase(name)) {
				tileColumn = index
						% tts.getTilesHorizontal();
				tileRow = index
						/ tts.getTilesHorizontal();
				// Tiles are numbered row by row. With 4 tiles across, 32-pixel tiles, margin 1 and
				// spacing 2, index 6 is column 2, row 1, at x 1 + 34 times 2 = 69 and y 35.
				texturePositionX =  tts.getmMargin() + (tts.getmSpacing() + tts.getTileWidth())* tileColumn;
				texturePositionY = tts.getmMargin() + (tts.getmSpacing() + tts.getTileHeight()) * tileRow;
				return new TextureRegion(tts.getTexture(),
						texturePositionX, texturePositionY,
						tts.getTileWidth(), tts.getTileHeight());
			}
		}
		return null;
	}
	
	/**
	 * load a TextureRegion from a TMXTiledMap
	 */
	public static ITextureRegion getTextureRegion(
			TMXTiledMap map, String name) {
		for (TMXTileSet tts : map.getTMXTileSets()) {
			if (tts.getName().equalsIgnoreCase(name)) {
				// Integer division counts whole tiles per axis, so a 128 by 64 texture of 32-pixel
				// tiles gives a 4 by 2 tiled region. A texture holding at most one tile each way
				// becomes a single plain region.
				int col = tts.getTexture().getWidth()/tts.getTileWidth();
				int row = tts.getTexture().getHeight()/tts.getTileHeight();
				if(col<=1&&row<=1) return TextureRegionFactory.extractFromTexture(tts.getTexture());
				return TextureRegionFactory.extractTiledFromTexture(tts.getTexture(), col, row);
			}
		}
		return null;
	}
	/**
	 * load a TMXObject from a TMXObjectGroup
	 */
	public static TMXObject getObject(TMXObjectGroup tog, String objectname){
		for(TMXObject to: tog.getTMXObjects()){
			if(to.getName().equalsIgnoreCase(objectname)) return to;
		}
		return null;
	}
	
	/**
	 * load a TMXObjectGroup from a TMXTiledMap
	 */
	public static TMXObjectGroup getObjectGroup(TMXTiledMap map, String groupname){
		for(TMXObjectGroup tog: map.getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase(groupname)) return tog;
		}
		return null;
	}
}
