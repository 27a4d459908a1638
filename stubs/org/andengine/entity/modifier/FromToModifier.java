package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's single-value modifier base: moves one value of the entity linearly from
 * one value to another over the duration.
 */
public abstract class FromToModifier extends EntityModifier {
	private final float mFrom;
	private final float mTo;

	protected FromToModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onApply(final IEntity pItem, final float pPercentage) {
		this.onSetValue(pItem, this.mFrom + (this.mTo - this.mFrom) * pPercentage);
	}

	protected abstract void onSetValue(IEntity pItem, float pValue);
}
