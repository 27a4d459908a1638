package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's IEntityModifier: a modifier of an entity, registered on it.
 */
public interface IEntityModifier extends IModifier<IEntity> {
	/**
	 * Stand-in for AndEngine's IEntityModifier.IEntityModifierListener: told on the modifier's
	 * first update and once when it finishes.
	 */
	public static interface IEntityModifierListener {
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem);

		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem);
	}
}
