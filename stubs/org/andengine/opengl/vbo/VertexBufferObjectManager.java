package org.andengine.opengl.vbo;

/**
 * Stand-in for AndEngine's VertexBufferObjectManager: nothing is drawn here, so it only gets handed on.
 */
public class VertexBufferObjectManager {
}
