package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's rectangular shape base (Sprite, Rectangle, Text): an entity of a given
 * size whose scale and rotation centres start at its middle. contains() and collidesWith() work on
 * its scene-space transform; onAreaTouched does nothing unless overridden.
 */
public abstract class Shape extends Entity implements IShape {
	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mScaleCenterX = this.mRotationCenterX = pWidth / 2;
		this.mScaleCenterY = this.mRotationCenterY = pHeight / 2;
	}

	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.getWidth() && local[1] >= 0 && local[1] <= this.getHeight();
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/**
	 * Compares axis-aligned scene bounds, so rotated shapes can collide here where AndEngine,
	 * which tests the rotated rectangles themselves, finds no overlap.
	 */
	public boolean collidesWith(final IShape pOtherShape) {
		final float[] a = sceneBounds(this);
		final float[] b = sceneBounds(pOtherShape);
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** {minX, minY, maxX, maxY} of the shape's four corners in scene coordinates. */
	private static float[] sceneBounds(final IShape pShape) {
		final float w = pShape.getWidth();
		final float h = pShape.getHeight();
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		final float[][] corners = { { 0, 0 }, { w, 0 }, { 0, h }, { w, h } };
		for(final float[] corner : corners) {
			final float[] p = pShape.convertLocalToSceneCoordinates(corner[0], corner[1]);
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}
}
