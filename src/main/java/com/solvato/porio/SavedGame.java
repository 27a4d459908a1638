/*
 * Process-wide singleton over the private "Porio" SharedPreferences file. It saves and reads
 * coins, the current score with a running high score, total lives, health, the current map, a
 * saved position and an activation flag. Each save commits at once, and each getter returns a
 * default when nothing is stored: map stages[0], DEFAULTLIFE lives, health 1, activated true.
 */
package com.solvato.porio;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class SavedGame implements IGameConstants, ISavedGame {
	/**
	 * Default for isActivated when the key is absent, so the game counts as activated even before
	 * activate() is called.
	 */
	private static boolean DEFAULTACTIVE = true;
	private static SavedGame instance;
	private String currentMap;
	private SharedPreferences preferences;
	private static final boolean DEFAULTACTIVE_TRUE=true;
	private SavedGame(Context context) {
		currentMap = stages[0];
		preferences = context.getSharedPreferences("Porio",
				Context.MODE_PRIVATE);
	}

	/**
	 * The context of the first call builds the instance; contexts passed later are ignored.
	 */
	public static SavedGame getInstance(Context context) {
		if (instance == null) {
			instance = new SavedGame(context);
		}
		return instance;
	}

	public void activate() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ACTIVIATED, DEFAULTACTIVE_TRUE);
		editor.commit();
	}

	public boolean isActivated() {
		return preferences.getBoolean(ACTIVIATED, DEFAULTACTIVE);
	}

	public void savedCurrentPosition(float posX, float posY) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(POSXSAVED, posX);
		editor.commit();
		editor.putFloat(POSYSAVED, posY);
		editor.commit();
	}

	/**
	 * Defaults to (0,0) when nothing is saved. The vector comes from Vector2Pool, so it can be
	 * handed back with Vector2Pool.recycle.
	 */
	public Vector2 getSavedPosition() {
		return Vector2Pool.obtain(preferences.getFloat(POSXSAVED, 0),
				preferences.getFloat(POSYSAVED, 0));
	}

	public void saveCurrentCoin(int currentCoin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CURRENTCOIN, currentCoin);
		editor.commit();
	}
	
	
	public int getCurrentCoin() {
		return preferences.getInt(CURRENTCOIN, 0);
	}

	public void saveCurrentScore(int currentScore) {
		SharedPreferences.Editor editor = preferences.edit();
		// These keys are literals here and are not declared in ISavedGame. The best score is kept
		// apart, since a new game saves 0.
		editor.putInt("currentscore", currentScore);
		// getHighScore reads the stored value before this commit. With a high score of 500, saving
		// 320 stores only the current score, while saving 600 updates both.
		if (currentScore > getHighScore())
			editor.putInt("highscore", currentScore);
		editor.commit();
	}

	public int getHighScore() {
		return preferences.getInt("highscore", 0);
	}
	
	
	public int getCurrentScore() {
		return preferences.getInt("currentscore", 0);
	}
	
	public void saveTotalLife(int totalLife){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CURRENTTOTALLIFE, totalLife);
		editor.commit();
	}
	public int getCurrentTotalLife(){
		return preferences.getInt(CURRENTTOTALLIFE, DEFAULTLIFE);
	}
	/**
	 * Also refreshes the cached currentMap from storage.
	 */
	public String getCurrentGame(){
		currentMap = preferences.getString(CURRENTMAP, stages[0]);
		return currentMap;
	}
	
	public int getCurrentHealth(){
		return preferences.getInt(CURRENTHEALTH, 1);
	}

	public void saveHealth(int health) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CURRENTHEALTH, health);
		editor.commit();
		
	}
	public void saveMap(String map){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CURRENTMAP, map);
		editor.commit();
	}
}
