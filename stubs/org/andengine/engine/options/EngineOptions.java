package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

import android.content.pm.ActivityInfo;

/**
 * Stand-in for AndEngine's EngineOptions: what the activity asks of its engine (full screen, orientation,
 * resolution policy, camera, touch and audio options).
 */
public class EngineOptions {
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	/**
	 * This stub stores the resolution policy but has no getter for it, unlike AndEngine's
	 * EngineOptions, which returns it from getResolutionPolicy().
	 */
	private final IResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mFullscreen = pFullscreen;
		this.mScreenOrientation = pScreenOrientation;
		this.mResolutionPolicy = pResolutionPolicy;
		this.mCamera = pCamera;
	}

	public boolean isFullscreen() {
		return this.mFullscreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return this.mScreenOrientation;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TouchOptions getTouchOptions() {
		return this.mTouchOptions;
	}

	public AudioOptions getAudioOptions() {
		return this.mAudioOptions;
	}

	/** Screen orientations, each with the ActivityInfo orientation the activity requests for it. */
	public static enum ScreenOrientation {
		LANDSCAPE_FIXED(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
		LANDSCAPE_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
		PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
		PORTRAIT_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		private final int mActivityInfoOrientation;

		private ScreenOrientation(final int pActivityInfoOrientation) {
			this.mActivityInfoOrientation = pActivityInfoOrientation;
		}

		public int getActivityInfoOrientation() {
			return this.mActivityInfoOrientation;
		}
	}
}
