package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's TMXLayer: an entity as large as the map in pixels. Tiles are not drawn.
 */
public class TMXLayer extends Entity {
	private final String mName;
	private final float mLayerWidth;
	private final float mLayerHeight;

	TMXLayer(final String pName, final float pWidth, final float pHeight) {
		this.mName = pName;
		this.mLayerWidth = pWidth;
		this.mLayerHeight = pHeight;
	}

	public String getName() {
		return this.mName;
	}

	@Override
	public float getWidth() {
		return this.mLayerWidth;
	}

	@Override
	public float getHeight() {
		return this.mLayerHeight;
	}
}
