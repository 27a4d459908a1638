package org.andengine.entity.modifier;

import java.util.Arrays;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's PathModifier: moves the entity's position along the waypoints of a Path
 * at constant speed over the duration.
 */
public class PathModifier extends EntityModifier {
	private final Path mPath;

	/**
	 * AndEngine throws IllegalArgumentException for a path of fewer than two waypoints; this stub
	 * accepts any path without checking.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mPath = pPath;
	}

	@Override
	protected void onApply(final IEntity pItem, final float pPercentage) {
		final Path path = this.mPath;
		if(path.mCount == 0) {
			return;
		}
		float distanceLeft = path.getLength() * pPercentage;
		for(int i = 0; i < path.mCount - 1; i++) {
			final float dX = path.mXs[i + 1] - path.mXs[i];
			final float dY = path.mYs[i + 1] - path.mYs[i];
			final float segment = (float) Math.sqrt(dX * dX + dY * dY);
			if(segment > 0 && distanceLeft <= segment) {
				final float t = distanceLeft / segment;
				pItem.setPosition(path.mXs[i] + dX * t, path.mYs[i] + dY * t);
				return;
			}
			distanceLeft -= segment;
		}
		pItem.setPosition(path.mXs[path.mCount - 1], path.mYs[path.mCount - 1]);
	}

	/**
	 * Stand-in for AndEngine's PathModifier.Path: a list of waypoints, given as coordinate arrays or
	 * added one by one with to(x, y).
	 */
	public static class Path {
		private float[] mXs;
		private float[] mYs;
		private int mCount;

		public Path(final int pCapacity) {
			this.mXs = new float[pCapacity];
			this.mYs = new float[pCapacity];
		}

		public Path(final float[] pXs, final float[] pYs) {
			this.mXs = pXs.clone();
			this.mYs = pYs.clone();
			this.mCount = pXs.length;
		}

		public Path to(final float pX, final float pY) {
			// This stub grows the arrays past the capacity; AndEngine's to() does not grow, so a
			// call past capacity fails there.
			if(this.mCount == this.mXs.length) {
				this.mXs = Arrays.copyOf(this.mXs, this.mCount + 1);
				this.mYs = Arrays.copyOf(this.mYs, this.mCount + 1);
			}
			this.mXs[this.mCount] = pX;
			this.mYs[this.mCount] = pY;
			this.mCount++;
			return this;
		}

		private float getLength() {
			float length = 0;
			for(int i = 0; i < this.mCount - 1; i++) {
				final float dX = this.mXs[i + 1] - this.mXs[i];
				final float dY = this.mYs[i + 1] - this.mYs[i];
				length += (float) Math.sqrt(dX * dX + dY * dY);
			}
			return length;
		}
	}
}
