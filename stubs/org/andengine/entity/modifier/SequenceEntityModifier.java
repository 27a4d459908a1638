package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, handing
 * time left over by one to the next; finishes with the last.
 */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(0, pListener);
		// An empty list finishes on the first update here; AndEngine throws
		// IllegalArgumentException for it.
		this.mModifiers = pModifiers.clone();
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
		float used = 0;
		while(this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier modifier = this.mModifiers[this.mCurrentIndex];
			used += modifier.onUpdate(pSecondsElapsed - used, pItem);
			if(!modifier.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		}
		return used;
	}

	@Override
	protected boolean isDone() {
		return this.mCurrentIndex >= this.mModifiers.length;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for(final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
