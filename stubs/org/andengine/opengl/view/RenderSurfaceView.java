package org.andengine.opengl.view;

import org.andengine.engine.Engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for AndEngine's RenderSurfaceView: a plain View that draws nothing; it tells the Engine its size
 * and passes every touch on it to the Engine.
 */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		// pRendererListener is ignored here; AndEngine passes it to the GL renderer it installs on
		// the view.
		this.mEngine = pEngine;
		pEngine.setSurfaceSize(this.getWidth(), this.getHeight());
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		if (this.mEngine != null) {
			this.mEngine.setSurfaceSize(pWidth, pHeight);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		return this.mEngine != null && this.mEngine.onTouchEvent(pMotionEvent);
	}
}
