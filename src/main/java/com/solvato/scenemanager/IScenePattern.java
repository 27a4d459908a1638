/*
 * Contract for a scene built from the activity, returned by getScene and torn down by destroy.
 */
package com.solvato.scenemanager;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public interface IScenePattern {
	public Scene onLoadScene(BaseGameActivity activity);
	public void destroy();
	public Scene getScene();
}
