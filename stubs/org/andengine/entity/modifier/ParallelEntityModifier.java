package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers together; finishes when all
 * have.
 */
public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		super(0, null);
		// An empty list finishes on the first update here; AndEngine throws
		// IllegalArgumentException for it.
		this.mModifiers = pModifiers.clone();
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
		float used = 0;
		for(final IEntityModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
		}
		return used;
	}

	@Override
	protected boolean isDone() {
		for(final IEntityModifier modifier : this.mModifiers) {
			if(!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		for(final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
