/*
 * Audio contract PorioMusic implements: load and release through an activity, play music or sounds
 * by file name, and toggle an on/off state.
 */
package com.solvato.porio.scene;

import org.andengine.ui.activity.BaseGameActivity;

public interface IPorioMusic {
	public void load(BaseGameActivity mBaseGameActivity);

	public void release(BaseGameActivity mBaseGameActivity);

	public void turnMusic(String music);
	
	public void turnSound(String sound);

	public void turnOffMusic();
	
	public void setState(int state);
	
	public int getState();
}
