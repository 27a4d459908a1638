package org.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureManager: nothing goes to a GPU here, so it only gets handed on to textures.
 */
public class TextureManager {
}
