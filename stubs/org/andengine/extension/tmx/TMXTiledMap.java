package org.andengine.extension.tmx;

import java.util.ArrayList;

/**
 * Stand-in for AndEngine's TMXTiledMap: the tilesets, layers and object groups of one map, in file
 * order.
 */
public class TMXTiledMap {
	private final ArrayList<TMXTileSet> mTileSets = new ArrayList<TMXTileSet>();
	private final ArrayList<TMXLayer> mLayers = new ArrayList<TMXLayer>();
	private final ArrayList<TMXObjectGroup> mObjectGroups = new ArrayList<TMXObjectGroup>();

	TMXTiledMap() {
	}

	public ArrayList<TMXTileSet> getTMXTileSets() {
		return this.mTileSets;
	}

	public ArrayList<TMXLayer> getTMXLayers() {
		return this.mLayers;
	}

	public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
		return this.mObjectGroups;
	}
}
