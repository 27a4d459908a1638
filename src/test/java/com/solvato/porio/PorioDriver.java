/*
 * Gives tests a way to launch PorioActivity, wait on it and act on it, all from the test thread.
 * Every wait goes through poll, which checks a condition and then calls step. Step drains the main
 * looper and sleeps 5 ms so the engine's update thread and background loaders can move forward.
 * Code that reads or changes game state is handed to onUpdateThread, which posts it to the engine
 * and polls for its result. SavedGame is cleared before each launch, and close should end each
 * driver once.
 */
package com.solvato.porio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.solvato.porio.scene.Game;
import com.solvato.scenemanager.AsyncTaskLoader;
import com.solvato.scenemanager.IAsyncCallback;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts PorioActivity under Robolectric and drives it as a user would: it keeps the main looper turning
 * while the engine's own update thread plays, and touches the render surface.
 */
public class PorioDriver {
	public final ActivityController<PorioActivity> controller;
	public final PorioActivity activity;

	/**
	 * Clearing comes first so that any SavedGame.getInstance call during setup, and saved()
	 * afterwards, builds a fresh instance for this test.
	 */
	private PorioDriver() {
		resetSavedGame();
		// setup() drives the activity through create, start and resume and makes it visible, so
		// the render surface exists once it returns.
		controller = Robolectric.buildActivity(PorioActivity.class).setup();
		activity = controller.get();
	}

	/** Launches the activity: splash first, then the loading that follows it. */
	public static PorioDriver start() {
		return new PorioDriver();
	}

	/** Launches the activity and waits until the menu is shown and the second loading stage is done. */
	public static PorioDriver startToMenu() {
		final PorioDriver driver = new PorioDriver();
		driver.await("menu shown and all loaded", 60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exceptions thrown here while the menu is still null count as not yet, since poll
				// swallows them; the scene check requires the engine to show the menu, not only to
				// have built it.
				return driver.activity.isLoadCompleted() && driver.activity.getMenu() != null
						&& driver.scene() == driver.activity.getMenu().getScene();
			}
		});
		return driver;
	}

	/**
	 * Launches the activity to its menu, then builds the Game for the map in the background and shows it on the
	 * update thread, as Menu.startGame does once its save is written.
	 */
	public static PorioDriver startStage(final String map) {
		final PorioDriver driver = startToMenu();
		final PorioActivity activity = driver.activity;
		// The Game is built on the test thread; only its scene loading runs in the background
		// task.
		final Game game = new Game(map, activity.getCamera(), activity);
		new AsyncTaskLoader().execute(new IAsyncCallback() {
			@Override
			public void workToDo() {
				activity.setGame(game);
				game.onLoadScene(activity);
			}

			@Override
			public void onComplete() {
				// The state change and the menu teardown are posted to the update thread so they
				// happen between frames rather than during one.
				activity.runOnUpdateThread(() -> {
					activity.setState(1);
					activity.getMenu().destroy();
				});
			}
		});
		// The engine showing the game's scene marks the stage as ready; 30 s is allowed for the
		// background load.
		driver.await("the game of " + map, 30, () -> driver.scene() == game.getScene());
		return driver;
	}

	public Game game() {
		return (Game) activity.getGame();
	}

	/** SavedGame is a process-wide singleton: each launch starts from the preferences of its own test. */
	private static void resetSavedGame() {
		try {
			Field instance = SavedGame.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// Setting the static field to null makes the next getInstance create a new instance.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public SavedGame saved() {
		return SavedGame.getInstance(activity);
	}

	/** The scene the engine shows now. */
	public Scene scene() {
		return activity.getEngine().getScene();
	}

	/** Turns the main looper for the given real seconds while the engine plays. */
	public void play(double seconds) {
		// A zero or negative time gives an end no later than now, so no step runs at all;
		// play(0.1) takes at most about 20 steps, since each sleeps 5 ms.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			step();
		}
	}

	/**
	 * Turns the main looper until the condition holds; fails after the given real seconds. The
	 * engine's own thread may be mid-frame when it holds, so a running engine finishes that frame
	 * before this returns.
	 */
	public void await(String what, double seconds, Callable<Boolean> condition) {
		poll(what, seconds, condition);
		// The no-op round trip is queued on the update thread behind the frame in progress, so its
		// return means that frame has finished; it is only sent while the engine runs.
		if (activity.getEngine().isRunning())
			onUpdateThread(() -> true);
	}

	private void poll(String what, double seconds, Callable<Boolean> condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (true) {
			try {
				// The condition is tried before the deadline, so one that already holds returns
				// even with zero seconds; any exception counts as not yet, which lets conditions
				// dereference objects that are still null.
				if (condition.call())
					return;
			} catch (Exception e) {
				// not there yet
			}
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting for: " + what);
			step();
		}
	}

	private void step() {
		// idle runs every task already queued on the main looper, then the sleep hands time to the
		// engine's own thread.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			// Restoring the flag keeps the interrupt visible to the caller instead of swallowing
			// it.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the code on the engine's update thread and waits for it. */
	public <T> T onUpdateThread(final Callable<T> code) {
		// Slot 0 holds the value and slot 1 anything thrown; both start null, which poll reads as
		// not done, so code must return non-null or the wait times out after 10 s.
		final Object[] result = new Object[2];
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = code.call();
				} catch (Throwable t) {
					result[1] = t;
				}
			}
		});
		poll("update thread", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null || result[1] != null;
			}
		});
		if (result[1] != null)
			throw new AssertionError((Throwable) result[1]);
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public RenderSurfaceView surface() {
		// Depth-first search from the decor view; returns the first RenderSurfaceView found, or
		// null when the window has none.
		return find((ViewGroup) activity.getWindow().getDecorView());
	}

	private static RenderSurfaceView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RenderSurfaceView)
				return (RenderSurfaceView) child;
			if (child instanceof ViewGroup) {
				RenderSurfaceView found = find((ViewGroup) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Sends one pointer's action at a point of the 480x320 screen through the render surface. */
	public void touch(int action, float x, float y) {
		RenderSurfaceView view = surface();
		long now = SystemClock.uptimeMillis();
		// Maps the 480x320 screen coordinates to the view's pixels: on a 960x640 surface, (130,
		// 280) becomes (260, 560).
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f,
				y * view.getHeight() / 320f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// The 0.1 s of play lets the engine handle the event before the next touch; the event is
		// recycled once dispatch has returned.
		play(0.1);
	}

	/** A tap: down and up at one point of the 480x320 screen. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void close() {
		// The lifecycle runs back down in order: pause, then stop, then destroy.
		controller.pause().stop().destroy();
	}
}
