/*
 * Starts stage 1-1 directly and sends key events, activity pause and resume, and a staged win,
 * then checks music, scenes, camera, process end and ad calls. The theme is reached through
 * PorioMusic's private musics map and awaited until it plays. Ad checks read the banner's
 * visibility and count interstitial loads through a subclass placed in the activity's static
 * field.
 */
package com.solvato.porio;

import static com.solvato.porio.MenuTest.bannerShown;
import static com.solvato.porio.MenuTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;
import com.solvato.scenemanager.IScenePattern;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.andengine.audio.music.Music;
import org.andengine.entity.primitive.Rectangle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Issue 3, jobs 7 to 9: the Back and Menu keys, activity pause and resume, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class KeysAdsTest {
	private PorioDriver driver;

	@After
	public void close() {
		driver.close();
	}

	private boolean press(int keyCode) {
		// Only a key-down is sent; the result tells whether the activity handled the key.
		return driver.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** The stage's theme, once the game has started it. */
	private Music theme() {
		Map<String, Music> musics = field(driver.activity.getPorioMusic(), "musics");
		final Music theme = musics.get("theme.ogg");
		driver.await("the theme playing", 5, () -> theme.isPlaying());
		return theme;
	}

	@Test
	public void keysMuteSwallowReturnToMenuAndQuit() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final PorioActivity activity = driver.activity;
		final Game game = driver.game();
		Music theme = theme();
		// The Menu key is handled and turns the theme off.
		assertTrue(press(KeyEvent.KEYCODE_MENU));
		assertFalse("Menu key turns the music off", theme.isPlaying());

		// The stage runs out of time (from 1 s instead of 300): state 2 until the stage is built again.
		driver.onUpdateThread(() -> {
			// Time is set to 1 on the update thread so the stage times out within the await.
			game.setTime(1);
			return true;
		});
		driver.await("time out", 5, () -> activity.getState() == 2);
		final IScenePattern menu = activity.getMenu();
		// Back during state 2 is swallowed: the menu stays the same object, the process lives, and
		// the stage is rebuilt in state 1.
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		driver.await("the stage again", 20, () -> activity.getGame() != game && driver.scene() == activity.getGame().getScene());
		assertSame("Back in state 2 is swallowed", menu, activity.getMenu());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(1, activity.getState());

		final Game again = driver.game();
		// Back during play builds a fresh menu, returns to state 0 and empties the old game's
		// scene.
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		driver.await("a fresh menu", 20, () -> activity.getMenu() != menu && driver.scene() == activity.getMenu().getScene());
		assertEquals(0, activity.getState());
		assertEquals("game torn down", 0, again.getScene().getChildCount());
		driver.onUpdateThread(() -> {
			// A far centre is clamped by the bounds, so the check reads 240 by 160, the middle of
			// 480 by 320.
			activity.getCamera().setCenter(10000, 10000);
			return true;
		});
		assertEquals("camera bounds back to 480x320", 240, activity.getCamera().getCenterX(), 0);
		assertEquals(160, activity.getCamera().getCenterY(), 0);

		// Back on the menu releases the music, kills the process and finishes the activity.
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertTrue("music released", theme.isReleased());
		assertTrue("app ended", ShadowProcess.wasKilled(android.os.Process.myPid()) && activity.isFinishing());
	}

	@Test
	public void pauseTurnsMusicOffAndResumeAppliesItsState() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final PorioActivity activity = driver.activity;
		Music theme = theme();
		// pause returns the controller, which allows the chained pause().resume() below.
		driver.controller.pause();
		assertFalse(theme.isPlaying());
		driver.controller.resume();
		assertTrue(theme.isPlaying());

		activity.getPorioMusic().setState(IGameConstants.MUSICOFF);
		// With MUSICOFF stored, resume leaves the theme silent.
		driver.controller.pause().resume();
		assertFalse("music left off", theme.isPlaying());
	}

	@Test
	public void bannerInGameAndInterstitialAfterAWin() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final PorioActivity activity = driver.activity;
		final Game game = driver.game();
		driver.play(0.1);
		assertTrue("banner shown in the game", bannerShown(activity));
		final AtomicInteger requests = new AtomicInteger();
		// The subclass only counts loadAd calls, so no real ad is requested.
		PorioActivity.interstitial = new InterstitialAd(activity, "") {
			@Override
			public void loadAd(AdRequest request) {
				requests.incrementAndGet();
			}
		};
		// Porio set down on the winpoint, with 3 s left (300 would take 5 s more to count into score).
		driver.onUpdateThread(() -> {
			Rectangle winpoint = game.getWinpoint();
			Body body = game.getPorio().getBody();
			// Only x moves, to the winpoint's centre in metres; y stays, so Porio falls onto it.
			body.setTransform((winpoint.getX() + winpoint.getWidth() / 2) / 32, body.getPosition().y, 0);
			game.setTime(3);
			return true;
		});
		driver.await("the win", 3, () -> game.getPorio().isWin());
		// The interstitial is requested only once the game scene is left, and then exactly once.
		assertEquals("no interstitial before the stage ends", 0, requests.get());
		driver.await("the loading scene after the win", 15, () -> driver.scene() != game.getScene());
		driver.play(0.1);
		assertEquals(1, requests.get());
		assertTrue("banner shown while loading", bannerShown(activity));
	}
}
