/*
 * Pairs a table of signal values with an optional character; signals received are forwarded only
 * when a character is present.
 */
package com.solvato.porio.character;

import com.solvato.porio.character.twodirectioncharacter.ICharacterSignal;

public class UserData {
	private int[] signals;
	private ICharacterSignal character;
	public UserData(int[] signals){
		this(signals, null);
	}
	public UserData(int[] signals, ICharacterSignal character){
		this.signals = signals;
		this.character = character;
	}
	
	public int sendSignal(int signal){
		// signal must be a valid index into the array.
		return signals[signal];
	}
	public void receiveSignal(int signal){
		if (character != null){
			character.receiveSignal(signal);
		}
	}
}
