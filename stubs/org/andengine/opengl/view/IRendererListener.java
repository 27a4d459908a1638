package org.andengine.opengl.view;

/**
 * Stand-in for AndEngine's IRendererListener: the second argument of RenderSurfaceView.setRenderer (the game
 * activity). Nothing is rendered, so it is never called.
 */
public interface IRendererListener {
}
