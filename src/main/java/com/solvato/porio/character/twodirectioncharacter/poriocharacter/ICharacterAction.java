/*
 * Per-frame behaviour hook that the enemy classes call from their update handlers.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

public interface ICharacterAction {
	public void act();
}
