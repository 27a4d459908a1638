package org.andengine.entity.scene;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's Scene: the root entity of what the engine shows, with a background and
 * touch areas. onSceneTouchEvent gives a touch to the topmost (last registered) area containing the
 * point, in area-local coordinates, trying the next one down while areas decline it. With binding
 * on, the area that consumed a pointer's ACTION_DOWN (or ACTION_MOVE) gets that pointer's later
 * events until its UP or CANCEL, even outside itself. Visibility plays no part.
 */
public class Scene extends Entity {
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	/** Pointer id to the area bound to it. */
	private final Map<Integer, ITouchArea> mBoundTouchAreas = new ConcurrentHashMap<Integer, ITouchArea>();
	private volatile boolean mTouchAreaBindingOnActionDownEnabled;
	private volatile boolean mTouchAreaBindingOnActionMoveEnabled;
	private Background mBackground;

	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	/** No child scene is ever set by the game, so there is nothing to clear. */
	public void clearChildScene() {
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mBoundTouchAreas.clear();
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}

	/** The event is in this scene's coordinates. Returns true when an area consumed it. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final Integer pointer = pSceneTouchEvent.getPointerID();
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final boolean ends = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;

		final ITouchArea bound = action == TouchEvent.ACTION_DOWN ? null : this.mBoundTouchAreas.get(pointer);
		if(action == TouchEvent.ACTION_DOWN || ends) {
			this.mBoundTouchAreas.remove(pointer);
		}
		if(bound != null && this.mTouchAreas.contains(bound)) {
			final float[] local = bound.convertSceneToLocalCoordinates(x, y);
			return bound.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
		}

		final Object[] areas = this.mTouchAreas.toArray();
		for(int i = areas.length - 1; i >= 0; i--) {
			final ITouchArea area = (ITouchArea) areas[i];
			if(area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if(area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					if((action == TouchEvent.ACTION_DOWN && this.mTouchAreaBindingOnActionDownEnabled) || (action == TouchEvent.ACTION_MOVE && this.mTouchAreaBindingOnActionMoveEnabled)) {
						this.mBoundTouchAreas.put(pointer, area);
					}
					return true;
				}
			}
		}
		return false;
	}
}
