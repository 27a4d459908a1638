package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's RotationModifier: moves the entity's rotation (degrees) linearly from one value
 * to another.
 */
public class RotationModifier extends EntityModifier {
	private final float mFrom;
	private final float mTo;

	public RotationModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration, null);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onApply(final IEntity pItem, final float pPercentage) {
		pItem.setRotation(this.mFrom + (this.mTo - this.mFrom) * pPercentage);
	}
}
