package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's ITouchArea: something a Scene hands touches to.
 */
public interface ITouchArea {
	/** Whether the point, in scene coordinates, lies inside the area. */
	public boolean contains(float pX, float pY);

	/** Scene coordinates to coordinates local to the area, as {x, y}. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY);

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
