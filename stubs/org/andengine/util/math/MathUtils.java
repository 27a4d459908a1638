package org.andengine.util.math;

/**
 * Stand-in for AndEngine's MathUtils: angle conversion.
 */
public final class MathUtils {
	private MathUtils() {
	}

	public static float radToDeg(final float pRad) {
		// AndEngine multiplies by a float constant instead, so the last digits may differ.
		return (float) Math.toDegrees(pRad);
	}
}
