package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's modifier base classes: runs for a duration, calls onApply with the
 * fraction done (0 to 1) on each update, and tells its listener when it starts (first update) and
 * once when it finishes. Sequence and Parallel override the stepping.
 */
public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	@Override
	public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.mStarted = true;
			if(this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
		final float used = this.onStep(pSecondsElapsed, pItem);
		if(this.isDone()) {
			this.mFinished = true;
			if(this.mListener != null) {
				this.mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
		this.mSecondsElapsed = 0;
	}

	/** Advances the time and applies the new fraction; returns the seconds used. */
	protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
		final float left = this.mDuration - this.mSecondsElapsed;
		final float used;
		if(pSecondsElapsed >= left) {
			used = Math.max(left, 0);
			this.mSecondsElapsed = this.mDuration;
		} else {
			used = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onApply(pItem, this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration);
		return used;
	}

	protected boolean isDone() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	/** Sets the item's value for the given fraction of the duration. */
	protected void onApply(final IEntity pItem, final float pPercentage) {
	}
}
