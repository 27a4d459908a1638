package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

/**
 * Stand-in for AndEngine's IShape: an entity with an area that can be touched and tested for
 * collision.
 */
public interface IShape extends IEntity, ITouchArea {
	/** Whether the axis-aligned bounds of both shapes, in scene coordinates, overlap. */
	public boolean collidesWith(IShape pOtherShape);
}
