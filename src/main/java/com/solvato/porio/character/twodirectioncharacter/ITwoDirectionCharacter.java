/*
 * Declares the state codes, the direction values and the movement actions for characters that face
 * left or right.
 */
package com.solvato.porio.character.twodirectioncharacter;

public interface ITwoDirectionCharacter {
	static final int STANDING=0;
	static final int MOVING=1;
	static final int JUMPING=2;
	static final int HIGHJUMPING=3;
	static final int ATTACKING=4;
	static final int SITTING=5;
	/**
	 * Directions are -1 and 1.
	 */
	static final int LEFT_DIRECTION=-1;
	/**
	 * forceDie treats any value other than LEFT_DIRECTION as rightward.
	 */
	static final int RIGHT_DIRECTION=1;
	

	
	public void moveleft();
	public void moveright();
	public void jump();
	public void stop();
	public void attack();
	public void die();
}
