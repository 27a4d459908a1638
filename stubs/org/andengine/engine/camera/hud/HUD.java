package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/**
 * Stand-in for AndEngine's HUD: a Scene in screen (camera-relative) coordinates that the Camera
 * updates and the Engine hands touches to before the scene.
 */
public class HUD extends Scene {
}
