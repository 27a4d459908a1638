package org.andengine.entity.modifier;

/**
 * Stand-in for AndEngine's DelayModifier: changes nothing, only takes its time.
 */
public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
	}
}
