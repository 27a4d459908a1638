package org.andengine.engine.options;

/**
 * Stand-in for AndEngine's TouchOptions: whether more than one pointer is passed on to the scene.
 */
public class TouchOptions {
	private boolean mNeedsMultiTouch;

	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		this.mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}

	public boolean needsMultiTouch() {
		return this.mNeedsMultiTouch;
	}
}
