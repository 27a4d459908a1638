package org.andengine.opengl.font;

/**
 * Stand-in for AndEngine's FontManager: nothing goes to a GPU here, so it only gets handed on to fonts.
 */
public class FontManager {
}
