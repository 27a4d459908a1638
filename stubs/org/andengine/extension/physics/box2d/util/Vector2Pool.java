package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for AndEngine's Vector2Pool: hands out vectors (fresh ones; nothing is pooled).
 */
public class Vector2Pool {
	public static Vector2 obtain(final float pX, final float pY) {
		return new Vector2(pX, pY);
	}
}
