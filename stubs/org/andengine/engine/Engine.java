package org.andengine.engine;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.view.MotionEvent;

/**
 * Stand-in for AndEngine's Engine: owns the camera, the current scene and the managers, and runs its own
 * update thread (a daemon, about 60 updates a second). Each update runs the queued runnables (touches
 * among them), then updates the scene and the camera by the real seconds elapsed. Nothing is drawn.
 */
public class Engine {
	private static final long UPDATE_INTERVAL_NANOS = 1000000000L / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ConcurrentLinkedQueue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();

	private volatile Scene mScene;
	private volatile Thread mUpdateThread;
	private volatile boolean mRunning;
	private volatile int mSurfaceWidth;
	private volatile int mSurfaceHeight;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	/** Queues the runnable for the start of the next update; callable from any thread. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	/** Starts the update thread, or starts it again after stop(). */
	public synchronized void start() {
		if (this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Engine.this.runUpdateLoop();
			}
		}, "UpdateThread");
		this.mUpdateThread.setDaemon(true);
		this.mUpdateThread.start();
	}

	/** Ends the update thread after its current update. */
	public synchronized void stop() {
		this.mRunning = false;
		this.mUpdateThread = null;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	private void runUpdateLoop() {
		try {
			long last = System.nanoTime();
			while (this.mRunning && this.mUpdateThread == Thread.currentThread()) {
				final long start = System.nanoTime();
				this.onUpdate((start - last) / 1e9f);
				last = start;
				final long sleepNanos = UPDATE_INTERVAL_NANOS - (System.nanoTime() - start);
				if (sleepNanos > 0) {
					Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
				}
			}
		} catch (final Throwable t) {
			this.mRunning = false;
			System.err.println("Engine: the update thread stopped on an uncaught exception:");
			t.printStackTrace(System.err);
		}
	}

	/** One update: the runnables queued before it, then the scene, then the camera (and its HUD). */
	public void onUpdate(final float pSecondsElapsed) {
		for (int i = this.mUpdateThreadRunnables.size(); i > 0; i--) {
			final Runnable runnable = this.mUpdateThreadRunnables.poll();
			if (runnable == null) {
				break;
			}
			runnable.run();
		}
		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/** The render surface's size in pixels, for mapping touches onto the camera. */
	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	/**
	 * A touch on the render surface: each pointer it concerns is mapped onto the camera (stretched over the
	 * whole surface) and handed to the HUD, then the scene, on the update thread.
	 */
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final boolean multiTouch = this.mEngineOptions.getTouchOptions().needsMultiTouch();
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.queueTouch(pMotionEvent, 0, TouchEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (multiTouch) {
				this.queueTouch(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN);
			}
			break;
		case MotionEvent.ACTION_UP:
			this.queueTouch(pMotionEvent, 0, TouchEvent.ACTION_UP);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (multiTouch) {
				this.queueTouch(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.queueTouches(pMotionEvent, multiTouch, TouchEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_CANCEL:
			this.queueTouches(pMotionEvent, multiTouch, TouchEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			this.queueTouches(pMotionEvent, multiTouch, TouchEvent.ACTION_OUTSIDE);
			break;
		default:
			return false;
		}
		return true;
	}

	private void queueTouches(final MotionEvent pMotionEvent, final boolean pMultiTouch, final int pAction) {
		final int count = pMultiTouch ? pMotionEvent.getPointerCount() : 1;
		for (int i = 0; i < count; i++) {
			this.queueTouch(pMotionEvent, i, pAction);
		}
	}

	private void queueTouch(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction) {
		final int pointerID = pMotionEvent.getPointerId(pPointerIndex);
		final int width = this.mSurfaceWidth;
		final int height = this.mSurfaceHeight;
		final float x = pMotionEvent.getX(pPointerIndex);
		final float y = pMotionEvent.getY(pPointerIndex);
		// Camera-relative point; without a known surface size the surface is taken as the camera's size.
		final float relativeX = width > 0 ? x * this.mCamera.getWidth() / width : x;
		final float relativeY = height > 0 ? y * this.mCamera.getHeight() / height : y;
		this.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Engine.this.onTouch(relativeX, relativeY, pAction, pointerID);
			}
		});
	}

	private void onTouch(final float pRelativeX, final float pRelativeY, final int pAction, final int pPointerID) {
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(TouchEvent.obtain(pRelativeX, pRelativeY, pAction, pPointerID))) {
			return;
		}
		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onSceneTouchEvent(TouchEvent.obtain(this.mCamera.getXMin() + pRelativeX, this.mCamera.getYMin() + pRelativeY, pAction, pPointerID));
		}
	}
}
