/*
 * Runs PorioActivity through PorioDriver for a set wall-clock time and prints a status line only
 * when it changes. The engine settings and the splash frame are printed once at the start. After
 * that, each pass polls driver.scene() and the activity's load flags, builds one status string,
 * and then calls driver.play(0.05). name() labels a scene by identity, comparing it with the
 * activity's menu and game scenes and with the first scene seen. driver.close() must run at the
 * end, after the loop.
 */
package com.solvato.porio;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches PorioActivity under Robolectric, its Android host here, and lets the game run for
 * -Dporio.seconds (30 by default), printing the engine it makes, then each change of the scene shown, of the
 * activity's state and of its loading. Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPorio {

	@Test
	public void run() {
		// A value that isn't a number throws NumberFormatException before the activity is started.
		// For example, -Dporio.seconds=2.5 runs the loop until 2.5e9 ns have passed.
		double seconds = Double.parseDouble(System.getProperty("porio.seconds", "30"));
		PorioDriver driver = PorioDriver.start();
		PorioActivity activity = driver.activity;
		EngineOptions options = activity.getEngine().getEngineOptions();
		System.out.println("engine: " + activity.getCamera().getClass().getSimpleName() + " " + activity.getCamera().getWidth()
				+ "x" + activity.getCamera().getHeight() + ", " + options.getScreenOrientation() + ", multi-touch "
				+ options.getTouchOptions().needsMultiTouch() + ", music " + options.getAudioOptions().needsMusic()
				+ ", sound " + options.getAudioOptions().needsSound());
		// The scene shown straight after start is kept as the splash, so later name() calls label
		// any scene that is this same object as "splash".
		Scene splash = driver.scene();
		// The cast expects child 0 of that first scene to be an AnimatedSprite; any other child
		// throws ClassCastException here.
		System.out.println("splash: frame " + ((AnimatedSprite) splash.getChildByIndex(0)).getCurrentTileIndex() + " shown");
		String shown = null;
		long start = System.nanoTime();
		// The loop is bounded by nanoTime, not by the seconds passed to play(), so a slow play()
		// gives fewer passes in the same run.
		while (System.nanoTime() - start < seconds * 1e9) {
			// The load text is chosen in order: isLoadCompleted wins over isMenuLoadCompleted,
			// which wins over a non-null font. For example, menu done but all not done gives "menu
			// resources loaded".
			String now = "scene " + name(activity, driver.scene(), splash) + ", state " + activity.getState() + ", "
					+ (activity.isLoadCompleted() ? "all loaded" : activity.isMenuLoadCompleted() ? "menu resources loaded"
							: activity.getPorioFont() != null ? "loading resources" : "nothing loaded");
			// shown starts as null, so the first status is always printed; after that, a line
			// appears only when scene, state or load text differs.
			if (!now.equals(shown)) {
				shown = now;
				System.out.printf("%6.2f s: %s%n", (System.nanoTime() - start) / 1e9, now);
			}
			driver.play(0.05);
		}
		driver.close();
	}

	private static String name(PorioActivity activity, Scene scene, Scene splash) {
		if (scene == null)
			return "none";
		// The null checks cover the time before the menu or game exists. The menu is tested first,
		// and any scene matching neither these nor the splash is reported as "loading".
		if (activity.getMenu() != null && scene == activity.getMenu().getScene())
			return "menu";
		if (activity.getGame() != null && scene == activity.getGame().getScene())
			return "game";
		return scene == splash ? "splash" : "loading";
	}
}
