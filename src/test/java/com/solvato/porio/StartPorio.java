package com.solvato.porio;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches PorioActivity under Robolectric, its Android host here, and lets the game run for
 * -Dporio.seconds (30 by default), printing each change of the scene shown and of the activity's state.
 * Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPorio {

	@Test
	public void run() {
		double seconds = Double.parseDouble(System.getProperty("porio.seconds", "30"));
		PorioDriver driver = PorioDriver.start();
		PorioActivity activity = driver.activity;
		System.out.println("engine: camera " + activity.getCamera().getWidth() + "x" + activity.getCamera().getHeight()
				+ ", surface " + driver.surface().getWidth() + "x" + driver.surface().getHeight());
		Scene splash = driver.scene();
		Scene shown = null;
		int state = -1;
		long start = System.nanoTime();
		while (System.nanoTime() - start < seconds * 1e9) {
			Scene scene = driver.scene();
			if (scene != shown || activity.getState() != state) {
				shown = scene;
				state = activity.getState();
				System.out.printf("%6.2f s: scene %s, state %d%n", (System.nanoTime() - start) / 1e9, name(activity, scene, splash),
						state);
			}
			driver.play(0.05);
		}
		driver.close();
	}

	private static String name(PorioActivity activity, Scene scene, Scene splash) {
		if (scene == null)
			return "none";
		if (activity.getMenu() != null && scene == activity.getMenu().getScene())
			return "menu";
		if (activity.getGame() != null && scene == activity.getGame().getScene())
			return "game";
		return scene == splash ? "splash" : "loading";
	}
}
