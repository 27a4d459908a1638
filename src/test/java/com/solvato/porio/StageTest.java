/*
 * Plays stages end to end through PorioDriver: each test starts an activity on a map, presses
 * on-screen controls by their 480x320 positions, moves Porio with teleport, and waits for game and
 * activity states. The tests expect activity state 1 while a stage plays, 2 once it ends and 0 at
 * the menu. They expect game state 3 while playing, 4 when paused and 2 once lost. Sounds and
 * music are read through PorioMusic's private tables by reflection, so every sound check compares
 * counts taken before and after an action. Game state is changed only inside onUpdateThread, so it
 * never shifts in the middle of a frame.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;

import com.badlogic.gdx.physics.box2d.Body;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;
import com.solvato.porio.scene.PorioMusic;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 4: every stage map builds, and a stage is played through its controls, lost, won and left
 * for the next, through PorioActivity and Game as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class StageTest implements IGameConstants {
	/**
	 * A held control needs DOWN and UP sent as separate touches, with play or await between them.
	 */
	private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP;
	private PorioDriver driver;

	@After
	public void close() {
		// The null check covers a test that failed before it started a driver.
		if (driver != null)
			driver.close();
	}

	/** Job 1: the HUD, the music and the camera chasing Porio inside the map bounds. */
	@Test
	public void stageBuildsAndShows() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final Game game = driver.game();
		final BoundCamera camera = driver.activity.getCamera();
		assertEquals(1, driver.activity.getState());
		assertEquals(3, game.getState());
		assertSame(game.getControl(), camera.getHUD());
		assertEquals("x0", game.getCoinText().getText().toString());
		assertEquals("300", game.getTimeText().getText().toString());
		assertEquals("x22", game.getLifeText().getText().toString());
		assertNotNull("stage name", text(game.getControl(), "1-1"));
		assertTrue(music(THEMEMUSIC).isPlaying());
		assertFalse(music(BONNIEMUSIC).isPlaying() || music(BOSSMUSIC).isPlaying());
		// The camera starts centred on the first screen, at half of 480 by 320.
		assertEquals(240, camera.getCenterX(), 0.5f);
		assertEquals(160, camera.getCenterY(), 0.5f);
		final Porio porio = game.getPorio();
		// At 1200 Porio is far from both map bounds, so the camera can centre on him; the 2 px
		// margin allows for a frame between his move and the camera's.
		teleport(porio, 1200);
		driver.await("the camera following Porio", 5,
				() -> Math.abs(camera.getCenterX() - centreX(porio)) < 2);
		teleport(porio, 2520);
		// At 2520 the camera stops where its right edge meets the map's end: 2560 - 240 = 2320,
		// while y stays at 160.
		driver.await("the camera at the map's right bound", 5, () -> camera.getCenterX() == 2560 - 240);
		assertEquals(160, camera.getCenterY(), 0.5f);
	}

	/** Job 2: move, jump, fire, sit, sound and pause through the on-screen controls. */
	@Test
	public void controlsDrivePorio() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final Game game = driver.game();
		final Porio porio = game.getPorio();
		// The touches at x 130 and 40 below land on these two sprites, as the tile indexes checked
		// after each press show.
		final AnimatedSprite left = control(game, 16), right = control(game, 104);
		float startX = porio.getMainSprite().getX();
		driver.touch(DOWN, 130, 280);
		// Top speed is 4 in body velocity either way; the pressed arrow shows tile 0 and the
		// released one tile 1.
		driver.await("top speed right", 3, () -> vx(porio) == 4f);
		assertEquals(0, right.getCurrentTileIndex());
		assertEquals(1, left.getCurrentTileIndex());
		driver.touch(UP, 130, 280);
		driver.await("stop", 3, () -> vx(porio) == 0f);
		assertEquals(1, right.getCurrentTileIndex());
		assertTrue(porio.getMainSprite().getX() > startX + 32);
		driver.touch(DOWN, 40, 280);
		driver.await("top speed left", 3, () -> vx(porio) == -4f);
		assertEquals(0, left.getCurrentTileIndex());
		assertEquals(1, right.getCurrentTileIndex());
		driver.touch(UP, 40, 280);
		// No speed together with state 0 means Porio stands still, which jump's landing check
		// relies on.
		driver.await("stop", 3, () -> vx(porio) == 0f && porio.getState() == 0);

		int jumps = sound(JUMPSOUND);
		// A 1.2 s hold must rise over 55 px and a tap at least 10 px less, so the jump height
		// depends on how long the button is held; each jump plays the jump sound once.
		float held = jump(porio, 1.2);
		assertEquals(jumps + 1, sound(JUMPSOUND));
		float tapped = jump(porio, 0);
		assertEquals(jumps + 2, sound(JUMPSOUND));
		assertTrue("held " + held + " tapped " + tapped, held > 55 && tapped < held - 10);

		int fires = sound(FIRESOUND);
		// At his starting health Porio plays no fire sound from the button at (344, 280); the
		// tests expect health 3 to enable firing.
		driver.tap(344, 280);
		assertEquals("small Porio has no fire", fires, sound(FIRESOUND));
		driver.onUpdateThread(() -> {
			porio.setHealth(3);
			return true;
		});
		// Holding for 0.5 s and then tapping adds exactly two sounds, so a held press fires only
		// once.
		driver.touch(DOWN, 344, 280);
		driver.play(0.5);
		driver.touch(UP, 344, 280);
		driver.tap(344, 280);
		assertEquals("one fireball a press", fires + 2, sound(FIRESOUND));

		// The middle button at x 240 makes Porio sit, which the tests expect as state 5.
		driver.tap(240, 280);
		assertEquals("sitting", 5, porio.getState());

		// The button at (396, 64) toggles music: each tap switches PorioMusic's state and whether
		// the theme plays.
		driver.tap(396, 64);
		assertEquals(MUSICOFF, driver.activity.getPorioMusic().getState());
		assertFalse(music(THEMEMUSIC).isPlaying());
		driver.tap(396, 64);
		assertEquals(MUSICON, driver.activity.getPorioMusic().getState());
		assertTrue(music(THEMEMUSIC).isPlaying());

		// (452, 64) toggles pause: state 4 sets the scene to ignore updates, so the timer stands
		// still for 1.5 s, and a second tap gives back state 3.
		driver.tap(452, 64);
		assertEquals(4, game.getState());
		assertTrue(game.getScene().isIgnoreUpdate());
		int time = game.getTime();
		driver.play(1.5);
		assertEquals("time stands still", time, game.getTime());
		driver.tap(452, 64);
		assertEquals(3, game.getState());
		assertFalse(game.getScene().isIgnoreUpdate());
	}

	/** Job 3: coins picked up by walking; at 99 the count goes to 0 and a life is added. */
	@Test
	public void coinsCountAndGiveALife() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final Game game = driver.game();
		final Porio porio = game.getPorio();
		driver.onUpdateThread(() -> {
			// Starting from 97, the four coins on the route count 98, then 0 with a life added,
			// then 1 and 2.
			game.setCoin(97);
			return true;
		});
		int coins = sound(COINSOUND), ups = sound(UPSOUND);
		driver.touch(DOWN, 130, 280);
		// Holding right until x passes 400 collects exactly the first four coins of stage1-1: four
		// coin sounds, a score of 400 at 100 each, and 22 lives become 23.
		driver.await("past the first coins", 10, () -> porio.getMainSprite().getX() > 400);
		driver.touch(UP, 130, 280);
		assertEquals(coins + 4, sound(COINSOUND));
		assertEquals(ups + 1, sound(UPSOUND));
		assertEquals(2, game.getCoin());
		assertEquals("x2", game.getCoinText().getText().toString());
		assertEquals(400, game.getScore());
		assertEquals("x23", game.getLifeText().getText().toString());
		// Coin objects are kept in map order: the first four are hidden once taken and the rest
		// still shown.
		for (int i = 0; i < 6; i++)
			assertEquals("coin " + i, i >= 4, game.getObjects().get("coin").get(i).getSprite().isVisible());
	}

	/** Job 4: the time runs down once a second; at 0 the stage is lost and played again. */
	@Test
	public void timeRunsOutAndLoses() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final Game game = driver.game();
		// Waiting for 299 first aligns the clock to a tick, so the next two ticks are timed; one a
		// second gives 2 s, and the 1.5 to 2.9 bounds allow for polling and frame lag.
		driver.await("299", 3, () -> game.getTime() == 299);
		long start = System.nanoTime();
		driver.await("297", 4, () -> game.getTime() == 297);
		double seconds = (System.nanoTime() - start) / 1e9;
		assertTrue(seconds + " s for 2 ticks", seconds > 1.5 && seconds < 2.9);
		assertEquals("297", game.getTimeText().getText().toString());
		int warnings = sound(TIMEOUTSOUND);
		driver.onUpdateThread(() -> {
			// Setting the time to 2 leaves two ticks to 0, where the stage is lost, the time-out
			// sound plays once and the theme stops.
			game.setTime(2);
			return true;
		});
		driver.await("time out", 4, () -> game.getState() == 2);
		assertEquals("000", game.getTimeText().getText().toString());
		assertEquals(2, driver.activity.getState());
		assertEquals(warnings + 1, sound(TIMEOUTSOUND));
		assertFalse(music(THEMEMUSIC).isPlaying());
		Game again = awaitNextGame(game);
		assertEquals("stage1-1.tmx", again.getMapPath());
		// Replaying the same map costs one life, 22 down to 21.
		assertEquals(21, driver.saved().getCurrentTotalLife());
	}

	/**
	 * Job 5: a dead zone kills; the stage is played again from its checkpoint with the coins kept and
	 * one life fewer; at 0 lives (here by health 0) the menu comes back with coins and position cleared.
	 */
	@Test
	public void losingCostsALifeThenTheGame() {
		driver = PorioDriver.startStage("stage1-2.tmx");
		final Game game = driver.game();
		final Porio porio = game.getPorio();
		driver.touch(DOWN, 130, 280);
		// Walking right to the third coin leaves 3 in the count, which the replay must keep.
		driver.await("the coins", 10, () -> game.getCoin() == 3);
		driver.touch(UP, 130, 280);
		teleport(porio, 1300);
		// Passing x 1300 saves the checkpoint, which is recorded at 1280 in the saved position.
		driver.await("the checkpoint", 5, () -> driver.saved().getSavedPosition().x == 1280);
		// From x 170, walking left leads into the pit that kills Porio.
		teleport(porio, 170);
		int dies = sound(DIESOUND);
		driver.touch(DOWN, 40, 280);
		driver.await("falling into the pit", 10, () -> game.getState() == 2);
		driver.touch(UP, 40, 280);
		assertTrue(porio.getHealth() <= 0);
		assertEquals(2, driver.activity.getState());
		assertEquals(dies + 1, sound(DIESOUND));
		assertFalse(music(THEMEMUSIC).isPlaying());
		driver.play(2);
		assertSame("no loading before 3 s", game.getScene(), driver.scene());
		final Game again = awaitNextGame(game);
		assertEquals("stage1-2.tmx", again.getMapPath());
		assertEquals(21, driver.saved().getCurrentTotalLife());
		assertEquals(3, again.getCoin());
		assertEquals("x3", again.getCoinText().getText().toString());
		assertEquals("x21", again.getLifeText().getText().toString());
		// Reverses teleport's conversion: metres times 32, minus the 6 px offset, give the left
		// edge, expected at 1280 within 1 px.
		assertEquals("start at the checkpoint", 1280, again.getPorio().getBody().getPosition().x * 32 - 6, 1);

		// With one life saved, one more death reaches 0 and sends the game back to the menu with
		// lives, coins and position all reset.
		driver.saved().saveTotalLife(1);
		driver.onUpdateThread(() -> {
			again.getPorio().die();
			return true;
		});
		driver.await("the menu", 15, () -> driver.activity.getState() == 0
				&& driver.scene() == driver.activity.getMenu().getScene());
		assertEquals(0, driver.saved().getCurrentTotalLife());
		assertEquals(0, driver.saved().getCurrentCoin());
		assertEquals(0, driver.saved().getSavedPosition().x, 0);
		assertEquals(0, driver.saved().getSavedPosition().y, 0);
	}

	/**
	 * Job 6: walking into the flag bar wins; Porio walks on to the winpoint, the time turns into score,
	 * and the next stage loads with score, coins, health and lives (capped at 99) saved.
	 */
	@Test
	public void winningLoadsTheNextStage() {
		driver = PorioDriver.startStage("stage2-3.tmx");
		final Game game = driver.game();
		final Porio porio = game.getPorio();
		// The 98 saved lives plus the 2 gained in tempUp would make 100, so the expected 99 proves
		// the cap.
		driver.saved().saveTotalLife(98);
		driver.onUpdateThread(() -> {
			game.setCoin(7);
			game.setTempUp(2);
			game.setTime(30);
			porio.setHealth(2);
			return true;
		});
		// From x 2140, holding right reaches the flag bar within 5 s.
		teleport(porio, 2140);
		int clears = sound(STAGECLEAR);
		driver.touch(DOWN, 130, 280);
		driver.await("the flag", 5, () -> porio.isWin());
		driver.touch(UP, 130, 280);
		// The bonus is computed from the time read at the moment the flag is hit.
		int time = game.getTime();
		driver.await("stage clear", 2, () -> game.getState() != 3);
		assertEquals(2, driver.activity.getState());
		assertEquals(clears + 1, sound(STAGECLEAR));
		assertFalse(music(THEMEMUSIC).isPlaying());
		driver.await("at the winpoint", 5, () -> porio.getMainSprite().collidesWith(game.getWinpoint()));
		driver.await("time into score", 5, () -> game.getTime() == 0);
		// Each 3 remaining time units, rounded up, add 100 points to 5000: a time of 30 gives (30
		// + 2) / 3 = 10, so 6000, and 28 also gives 10.
		int score = 5000 + 100 * ((time + 2) / 3);
		driver.await("the last points", 2, () -> game.getScore() == score);
		Game next = awaitNextGame(game);
		assertEquals("stage2-4.tmx", next.getMapPath());
		assertEquals("stage2-4.tmx", driver.saved().getCurrentGame());
		assertEquals(score, driver.saved().getCurrentScore());
		assertEquals(score, next.getScore());
		assertEquals(7, next.getCoin());
		assertEquals(2, next.getPorio().getHealth());
		assertEquals(99, driver.saved().getCurrentTotalLife());
		// The boss music playing shows that stage2-4 is counted among the boss stages.
		assertTrue(music(BOSSMUSIC).isPlaying());
	}

	/** Job 7: end.tmx plays its ending without HUD or controls, to the kiss and the fireworks. */
	@Test
	public void endingPlaysOut() {
		driver = PorioDriver.startStage("end.tmx");
		final Game game = driver.game();
		final Porio porio = game.getPorio();
		// end.tmx builds no HUD and no time text, so the camera has no HUD attached.
		assertNull(driver.activity.getCamera().getHUD());
		assertNull(game.getTimeText());
		assertFalse(game.getCuatruoc().isVisible() || game.getCuasau().isVisible());
		assertTrue(game.getBehindPrincess().isVisible());
		// Each await is timed from the end of the one before, so the ending must run in this
		// order: Porio walks to x 160, cuatruoc and cuasau show while behindPrincess hides, then
		// the kiss sprite shows with Porio at rest.
		driver.await("Porio at point 1", 12, () -> porio.getMainSprite().getX() >= 160);
		driver.await("the doors", 2, () -> game.getCuatruoc().isVisible() && game.getCuasau().isVisible());
		assertFalse(game.getBehindPrincess().isVisible());
		driver.await("the kiss", 10, () -> porio.getMainSprite() == porio.getSprite("porioskiss")
				&& game.getPrincess().getMainSprite().getX() <= 288 + 16 && vx(porio) == 0);
		// Every Phaohoa sprite plays the fireworks sound once, so the count matches the array
		// length while some of them are still visible.
		driver.await("fireworks", 2, () -> sound(FIREWORKSOUND) == game.getPhaohoa().length
				&& Arrays.stream(game.getPhaohoa()).anyMatch(AnimatedSprite::isVisible));
		// Nentoi's alpha must reach 0.89, and then all Phaohoa sprites must be hidden within 3 s.
		driver.await("the dark", 3, () -> game.getNentoi().getAlpha() >= 0.89f);
		driver.await("fireworks gone", 3, () -> Arrays.stream(game.getPhaohoa()).noneMatch(AnimatedSprite::isVisible));
	}

	/** Every stage map loads and builds, with its music and world kind. */
	@Test
	public void everyMapBuilds() {
		driver = PorioDriver.startToMenu();
		final PorioActivity activity = driver.activity;
		// The stage list from IGameConstants must hold 29 maps, so an added or dropped map fails
		// here first.
		assertEquals(29, stages.length);
		for (final String map : stages) {
			final Game game = driver.onUpdateThread(() -> {
				// Removing the cached currentmap first means the check after the load sees the map
				// just parsed, not the previous one.
				activity.getTmx().remove("currentmap");
				// Building directly on the update thread skips the menu and the loader, so all
				// maps load one after another in the same activity.
				Game g = new Game(map, activity.getCamera(), activity);
				activity.setGame(g);
				g.onLoadScene(activity);
				return g;
			});
			assertNotNull(map + " loads", activity.getTmx().get("currentmap"));
			assertNotNull(map, game.getPorio());
			boolean water = Arrays.asList(waterstages).contains(map), boss = Arrays.asList(bossstages).contains(map);
			// Water stages get world style 1 and all others 0; the music picks water first, then
			// boss, then the theme, so a map in both lists must play the water music.
			assertEquals(map, water ? 1 : 0, game.getWorldstyle());
			assertTrue(map, music(water ? BONNIEMUSIC : boss ? BOSSMUSIC : THEMEMUSIC).isPlaying());
			if (!map.equals("end.tmx"))
				assertTrue(map + " winpoint right of the start", game.getWinpoint().getX() > game.getPorio().getMainSprite().getX());
		}
	}

	/** Presses the jump button for the given seconds (0: a tap) and returns how high Porio rose. */
	private float jump(final Porio porio, double seconds) {
		// top[0] keeps the starting y and top[1] the least y seen; screen y grows downward, so a
		// smaller y is higher.
		final float[] top = { porio.getMainSprite().getY(), porio.getMainSprite().getY() };
		// Sampling on every scene update catches the jump's peak, which polling from the test
		// thread could miss between steps.
		final IUpdateHandler watch = new IUpdateHandler() {
			@Override
			public void onUpdate(float elapsed) {
				top[1] = Math.min(top[1], porio.getMainSprite().getY());
			}

			@Override
			public void reset() {
			}
		};
		driver.onUpdateThread(() -> {
			driver.game().getScene().registerUpdateHandler(watch);
			return true;
		});
		driver.touch(DOWN, 430, 280);
		driver.play(seconds);
		driver.touch(UP, 430, 280);
		// Landing means Porio rose at some point and is back in state 0; with a 0 s press play
		// does nothing, so only touch's own 0.1 s passes between DOWN and UP.
		driver.await("landing", 5, () -> top[1] < top[0] && porio.getState() == 0);
		driver.game().getScene().unregisterUpdateHandler(watch);
		return top[0] - top[1];
	}

	/** Waits for the Loading scene after a stage ends, then for the next Game to be shown. */
	private Game awaitNextGame(final Game game) {
		// First the engine must leave the old game's scene, then a different Game must be current
		// and shown, with activity state 1.
		driver.await("the loading scene", 8, () -> driver.scene() != game.getScene());
		driver.await("the next game", 15, () -> driver.activity.getGame() != game && driver.activity.getState() == 1
				&& driver.scene() == driver.activity.getGame().getScene());
		assertNotSame(game, driver.game());
		return driver.game();
	}

	/** Puts Porio's body at the given x (pixels, left of its circle) on the update thread. */
	private void teleport(final Porio porio, final float x) {
		driver.onUpdateThread(() -> {
			Body body = porio.getBody();
			// Pixels become Box2D metres at 32 px a metre, with the 6 px offset added to reach the
			// body position from the circle's left: x 1200 becomes 37.5 + 0.1875 = 37.6875. Only x
			// changes; y is kept and the angle set to 0.
			body.setTransform(x / 32f + 6 / 32f, body.getPosition().y, 0);
			return true;
		});
	}

	private static float centreX(Porio porio) {
		return porio.getMainSprite().getX() + porio.getMainSprite().getWidth() / 2;
	}

	private float vx(final Porio porio) {
		// The tests compare this horizontal body velocity exactly against 4, -4 and 0.
		return porio.getBody().getLinearVelocity().x;
	}

	/** The control sprite of the HUD whose left edge is at x (bottom row). */
	private static AnimatedSprite control(Game game, float x) {
		HUD hud = game.getControl();
		for (int i = 0; i < hud.getChildCount(); i++) {
			IEntity child = hud.getChildByIndex(i);
			// An exact x and a y over 200 pick one control of the bottom row; a wrong x fails at
			// once rather than returning null.
			if (child instanceof AnimatedSprite && child.getX() == x && child.getY() > 200)
				return (AnimatedSprite) child;
		}
		throw new AssertionError("no control at x " + x);
	}

	private static Text text(HUD parent, String content) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			IEntity child = parent.getChildByIndex(i);
			// Matches the whole text, so the stage label must read exactly as given; returns null
			// when no child matches.
			if (child instanceof Text && ((Text) child).getText().toString().equals(content))
				return (Text) child;
		}
		return null;
	}

	private Music music(String name) {
		return this.<Music>table("musics").get(name);
	}

	private int sound(String name) {
		// getPlayCount runs on over the whole activity, so tests read it before and after an
		// action and compare the two.
		return this.<Sound>table("sounds").get(name).getPlayCount();
	}

	@SuppressWarnings("unchecked")
	private <T> Hashtable<String, T> table(String field) {
		try {
			// musics and sounds are private Hashtables in PorioMusic keyed by name; reflection
			// reads them from the activity's instance, and a missing field becomes an
			// AssertionError.
			Field f = PorioMusic.class.getDeclaredField(field);
			f.setAccessible(true);
			return (Hashtable<String, T>) f.get(driver.activity.getPorioMusic());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
