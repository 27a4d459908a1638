/*
 * Menu actions an implementer handles: start, continue, or show high scores, each given the
 * running activity.
 */
package com.solvato.porio.scene;

import org.andengine.ui.activity.BaseGameActivity;

public interface IMenu {
	public void startGame(BaseGameActivity baseGameActivity);

	public void viewHighScore(BaseGameActivity baseGameActivity);

	public void continueGame(BaseGameActivity baseGameActivity);
}
