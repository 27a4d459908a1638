package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's AnimatedSprite: a sprite of one tile of a tiled region that steps
 * through a range of tiles over time. Durations are in milliseconds (zero-ms frames are passed over
 * at once). The listener hears the start on the first update after animate(), every frame change,
 * the end of every loop of an endless animation, and the end of a finite one. animate() and
 * stopAnimation() may be called from inside a listener call; the old animation then stops at once.
 */
public class AnimatedSprite extends Sprite {
	/** Loop count of an endless animation. */
	private static final int LOOP_CONTINUOUS = -1;

	private final int mTileCount;
	private int mCurrentTileIndex;

	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	/** Bumped by animate() and stopAnimation(), so an update notices it was replaced mid-way. */
	private int mAnimationGeneration;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mFrameIndex;
	private float mFrameElapsedMs;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	/** Every tile of the region, endlessly. */
	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[this.mTileCount];
		Arrays.fill(durations, pFrameDurationEach);
		this.animate(durations, 0, this.mTileCount - 1, pLoop, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	/** One duration per tile of pFirstTileIndex..pLastTileIndex. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.mAnimationGeneration++;
		this.mFrameDurations = pFrameDurations.clone();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mFrameIndex = 0;
		this.mFrameElapsedMs = 0;
		this.mInitialLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
		this.mRemainingLoopCount = this.mInitialLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationStarted = false;
		this.mAnimationRunning = true;
		this.mCurrentTileIndex = pFirstTileIndex;
	}

	public void stopAnimation() {
		this.mAnimationGeneration++;
		this.mAnimationRunning = false;
	}

	/** Stops and shows the given tile. */
	public void stopAnimation(final int pTileIndex) {
		this.stopAnimation();
		this.mCurrentTileIndex = pTileIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(!this.mIgnoreUpdate && this.mAnimationRunning) {
			this.updateAnimation(pSecondsElapsed * 1000);
		}
		super.onUpdate(pSecondsElapsed);
	}

	/** Steps the frames; returns as soon as a listener call replaced or stopped the animation. */
	private void updateAnimation(final float pElapsedMs) {
		final int generation = this.mAnimationGeneration;
		final IAnimationListener listener = this.mAnimationListener;
		if(!this.mAnimationStarted) {
			this.mAnimationStarted = true;
			if(listener != null) {
				listener.onAnimationStarted(this, this.mInitialLoopCount);
				if(generation != this.mAnimationGeneration) {
					return;
				}
			}
		}
		long loopMs = 0;
		for(final long duration : this.mFrameDurations) {
			loopMs += duration;
		}
		this.mFrameElapsedMs += pElapsedMs;
		while(this.mFrameElapsedMs >= this.mFrameDurations[this.mFrameIndex]) {
			this.mFrameElapsedMs -= this.mFrameDurations[this.mFrameIndex];
			final int oldFrame = this.mFrameIndex;
			int newFrame = oldFrame + 1;
			if(newFrame == this.mFrameDurations.length) {
				if(this.mRemainingLoopCount == 0) {
					this.mAnimationRunning = false;
					this.mFrameElapsedMs = 0;
					if(listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				if(this.mRemainingLoopCount != LOOP_CONTINUOUS) {
					this.mRemainingLoopCount--;
				}
				newFrame = 0;
				if(listener != null) {
					listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mInitialLoopCount);
					if(generation != this.mAnimationGeneration) {
						return;
					}
				}
				if(loopMs == 0) {
					// A loop of only zero-ms frames would never end: one loop per update.
					this.mFrameElapsedMs = 0;
				}
			}
			this.mFrameIndex = newFrame;
			this.mCurrentTileIndex = this.mFirstTileIndex + newFrame;
			if(listener != null) {
				listener.onAnimationFrameChanged(this, oldFrame, newFrame);
				if(generation != this.mAnimationGeneration) {
					return;
				}
			}
			if(loopMs == 0 && newFrame == 0) {
				return;
			}
		}
	}

	/**
	 * Stand-in for AndEngine's AnimatedSprite.IAnimationListener. Frame indices count from the
	 * first tile of the animated range.
	 */
	public static interface IAnimationListener {
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		public void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
