/*
 * Declares the move, stop and die actions shared by placed map objects.
 */
package com.solvato.porio.character.twodirectioncharacter;

public interface IPirioObject{
	public void move();
	public void stop();
	public void die();
}
