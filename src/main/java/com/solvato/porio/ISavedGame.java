/*
 * Names the SharedPreferences keys that SavedGame uses to store progress. Changing a value leaves
 * earlier saved entries under the old key, where they are no longer read.
 */
package com.solvato.porio;

public interface ISavedGame {
	public final static String CURRENTCOIN = "currentcoin";
	public final static String POSITIONSAVED = "positionsaved";
	public final static String CURRENTMAP = "currentmap";
	public final static String ACTIVIATED = "porioactivated";
	public final static String POSXSAVED = "posxsaved";
	public final static String POSYSAVED = "posysaved";
	public final static String CURRENTTOTALLIFE = "currenttotallife";
	public final static String CURRENTHEALTH="currenthealth";
}
