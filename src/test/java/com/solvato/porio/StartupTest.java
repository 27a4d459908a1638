/*
 * Starts PorioActivity through PorioDriver and checks the engine it builds: a BoundCamera of
 * exactly 480x320 that is the same object as the engine's camera, sensor landscape, multi-touch,
 * music and sound. It then checks the splash sprite's frame and width. Next it plays 1.5 s and
 * requires the menu stage to be still unloaded, then has driver.await poll isMenuLoadCompleted
 * with a limit of 10. The @After method closes the driver after each test.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: PorioActivity makes its engine, shows the splash and starts loading two seconds later. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private PorioDriver driver;

	@After
	public void close() {
		driver.close();
	}

	@Test
	public void splashShowsThenLoadingBegins() {
		driver = PorioDriver.start();
		// The variable is final so that the anonymous Callable below can read it.
		final PorioActivity activity = driver.activity;
		EngineOptions options = activity.getEngine().getEngineOptions();
		assertTrue(activity.getEngine().getCamera() instanceof BoundCamera);
		assertSame(activity.getCamera(), activity.getEngine().getCamera());
		// A delta of 0 makes these float comparisons exact.
		assertEquals(480, activity.getCamera().getWidth(), 0);
		assertEquals(320, activity.getCamera().getHeight(), 0);
		assertEquals(EngineOptions.ScreenOrientation.LANDSCAPE_SENSOR, options.getScreenOrientation());
		assertTrue(options.getTouchOptions().needsMultiTouch());
		assertTrue(options.getAudioOptions().needsMusic() && options.getAudioOptions().needsSound());

		AnimatedSprite splash = (AnimatedSprite) driver.scene().getChildByIndex(0);
		assertEquals(12, splash.getCurrentTileIndex());
		assertEquals(240, splash.getWidth(), 0);
		// 1.5 s leaves half a second below the two-second start of loading, so isMenuLoadCompleted
		// must still be false here.
		driver.play(1.5);
		assertFalse("nothing loads before 2 s", activity.isMenuLoadCompleted());
		driver.await("the first loading stage", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isMenuLoadCompleted();
			}
		});
		// With the Engine under stubs, isRunning turns false when an update throws. This check
		// therefore also fails if loading broke the update thread.
		assertTrue(activity.getEngine().isRunning());
	}
}
