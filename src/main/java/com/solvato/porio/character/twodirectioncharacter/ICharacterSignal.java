/*
 * Defines the signal protocol between map objects: a direction index from 0 to 3 selects an entry
 * of an object's signals array, and each entry holds a response code such as STANDABLE or UNKNOWN.
 */
package com.solvato.porio.character.twodirectioncharacter;

import com.solvato.porio.character.UserData;

public interface ICharacterSignal {
	final static int UPSIGNAL=0;
	final static int LEFTSIGNAL=1;
	final static int DOWNSIGNAL=2;
	final static int RIGHTSIGNAL=3;
	
	final static int STANDABLE=0;
	final static int UNKNOWN=-1;
	
	/**
	 * These arrays are shared by every object that assigns them, so changing one element affects
	 * all of those objects.
	 */
	final static int[] SIGNALTYPE1={UNKNOWN,UNKNOWN,UNKNOWN,UNKNOWN};
	final static int[] SIGNALTYPE2={STANDABLE,UNKNOWN,UNKNOWN,UNKNOWN};
	
	static final UserData DEFINEDUSERDATATYPE1=new UserData(SIGNALTYPE1);
	
	static final UserData DEFINEDUSERDATATYPE2=new UserData(SIGNALTYPE2);
	
	public int sendSignal(int receiverSignal);
	
	public void receiveSignal(int signal);
	
}
