/*
 * Launches the activity through PorioDriver and follows it from the splash through two loading
 * stages to the menu, then presses the menu's buttons by screen point and checks the scene, saved
 * game and ad banner that result. Private Menu fields are read by reflection to watch sprites and
 * the press lock. playFromMenu keeps the order a game start needs: a first tap is ignored until
 * Porio shows, a second tap once he stands at the wall makes him jump, and the loading scene then
 * leads to the game.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solvato.control.PipoButton;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.Menu;

import java.lang.reflect.Field;
import java.util.Map;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 3, jobs 1 to 6: Porio starts to its menu, and the menu's animation and buttons work. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Points of the 480x320 screen on the buttons of menu.tmx, clear of the high score table. */
	static final float BUTTON_X = 420, START_Y = 132, CONTINUE_Y = 182, HIGHSCORE_Y = 232;

	private PorioDriver driver;

	@After
	public void close() {
		driver.close();
	}

	/** A private field of the project's own object, e.g. one of the Menu's sprites. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// Only the runtime class's own declared fields are searched, not inherited ones; a
			// missing name fails the test as an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean bannerShown(PorioActivity activity) {
		return activity.adView.getVisibility() == View.VISIBLE;
	}

	@Test
	public void startShowsSplashThenMenuThenLoadsTheRest() {
		driver = PorioDriver.start();
		final PorioActivity activity = driver.activity;
		Scene splash = driver.scene();
		driver.play(0.1);
		assertTrue("banner shown in the splash", bannerShown(activity));
		// The first loading stage brings four maps and the font, enough to show the menu.
		driver.await("the first loading stage", 20, () -> activity.isMenuLoadCompleted());
		for (String map : new String[] { "figures.tmx", "loading.tmx", "smsloading.tmx", "menu.tmx" })
			assertNotNull(map, activity.getTmx().get(map));
		assertNotNull(activity.getPorioFont().getFont("font.ttf"));
		driver.await("the menu shown", 20, () -> activity.getMenu() != null && driver.scene() == activity.getMenu().getScene());
		assertNotSame(splash, driver.scene());
		assertEquals(0, activity.getState());
		driver.await("banner hidden on the menu", 5, () -> !bannerShown(activity));
		driver.await("the second loading stage", 30, () -> activity.isLoadCompleted());
		// The second stage completes the set at 15 maps, with 3 musics and 17 sounds.
		assertEquals(15, activity.getTmx().size());
		Map<?, ?> musics = field(activity.getPorioMusic(), "musics"), sounds = field(activity.getPorioMusic(), "sounds");
		assertEquals(3, musics.size());
		assertEquals(17, sounds.size());
	}

	@Test
	public void menuAnimatesPipesButtonsPorioAndMoreGames() {
		final Menu menu = startToMenuShown();
		final Sprite startPipe = field(menu, "newGamePipe"), highscorePipe = field(menu, "highscoreGamePipe");
		final AnimatedSprite start = field(menu, "newGameButton"), highscore = field(menu, "highscoreButton");
		final AnimatedSprite porio = field(menu, "poriosprite");
		final Sprite moregame = ((PipoButton) field(menu, "moregamebutton")).getSprite();
		final float pipeX = startPipe.getX(), porioX = porio.getX();
		// At 1.5 s everything is still hidden; it then appears in order, one pipe and button at a
		// time.
		driver.play(1.5);
		assertFalse("all hidden for 2 s", startPipe.isVisible() || start.isVisible() || porio.isVisible() || moregame.isVisible());
		driver.await("the first pipe slides in", 5, () -> startPipe.isVisible() && startPipe.getX() < pipeX);
		assertFalse(highscorePipe.isVisible());
		// The pipe is back at its starting x once it has slid in, and its button is scaled above 1
		// while it pops.
		driver.await("the first pipe in place and its button popping", 3,
				() -> startPipe.getX() == pipeX && start.isVisible() && start.getScaleX() > 1);
		driver.await("the last button popped and settled", 5, () -> highscore.isVisible() && highscore.getScaleX() == 1);
		driver.await("Porio and the more-games button appear", 3, () -> porio.isVisible() && moregame.isVisible());
		driver.await("Porio walks left", 5, () -> porio.getX() < porioX - 50);
		driver.await("Porio at the wall", 5, () -> porio.getX() < 18);
		// Two readings 0.3 s apart must match, showing Porio is stopped at about x 16 rather than
		// still walking.
		driver.play(0.3);
		float x = porio.getX();
		driver.play(0.3);
		assertEquals("stopped by the wall", x, porio.getX(), 0.01);
		assertEquals(16, x, 1);
		driver.await("the more-games button wiggles", 5, () -> moregame.getRotation() != 0);
	}

	@Test
	public void highScoreButtonShowsTheSavedScoreUntilTheTableIsTapped() {
		driver = PorioDriver.startToMenu();
		driver.saved().saveCurrentScore(4321);
		driver.saved().saveCurrentScore(0); // as a new game does: the best score stays
		final Menu menu = (Menu) driver.activity.getMenu();
		final AnimatedSprite button = field(menu, "highscoreButton");
		final Rectangle cover = field(menu, "blackrectangle");
		final Sprite table = field(menu, "highscoretable");
		driver.await("the high score button", 10, () -> button.isVisible());
		driver.tap(BUTTON_X, HIGHSCORE_Y);
		driver.await("the table with the score", 3, () -> table.isVisible());
		// The cover dims to 0.7 behind the table.
		assertEquals(0.7f, cover.getAlpha(), 0.01f);
		assertEquals("4321", ((Text) field(menu, "highscoreText")).getText().toString());
		// While the table shows, tapping the button again leaves the cover and the table as they
		// are.
		driver.tap(BUTTON_X, HIGHSCORE_Y);
		assertEquals("a second tap changes nothing", 0.7f, cover.getAlpha(), 0.01f);
		assertTrue(table.isVisible());
		// Tapping the table hides it and clears the cover to 0.
		driver.tap(table.getX() + 20, table.getY() + 20);
		assertFalse(table.isVisible());
		assertEquals(0, cover.getAlpha(), 0);
	}

	@Test
	public void moreGamesOpensTheStorePageOncePerPress() {
		driver = PorioDriver.startToMenu();
		ShadowActivity shadow = shadowOf(driver.activity);
		// Drains every activity started so far, so that only the store intents below are left.
		while (shadow.getNextStartedActivity() != null)
			; // the start ad
		for (int press = 0; press < 2; press++) {
			driver.touch(MotionEvent.ACTION_DOWN, 60, 28);
			// The button stays pressed for 0.4 s, yet only one store page may start; ACTION_UP
			// then frees it for the second press.
			driver.play(0.4);
			Intent store = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
			assertNull("one page a press", shadow.getNextStartedActivity());
			driver.touch(MotionEvent.ACTION_UP, 60, 28);
		}
	}

	/** Launches the activity and waits until its menu shows. */
	private Menu startToMenuShown() {
		driver = PorioDriver.start();
		driver.await("the menu shown", 30, () -> driver.activity.getMenu() != null && driver.scene() == driver.activity.getMenu().getScene());
		return (Menu) driver.activity.getMenu();
	}

	/** Taps a menu button as soon as the menu shows, and again once Porio stands still; waits for the game it opens. */
	private Game playFromMenu(float buttonY) {
		final PorioActivity activity = driver.activity;
		final Menu menu = (Menu) activity.getMenu();
		final AnimatedSprite porio = field(menu, "poriosprite");
		driver.tap(BUTTON_X, buttonY);
		driver.play(0.3);
		// The first tap comes before Porio shows, so the press lock stays false.
		assertEquals("no tap before Porio shows", false, field(menu, "gamepressed"));
		driver.await("Porio at the wall", 15, () -> porio.isVisible() && porio.getX() < 18);
		driver.play(0.3);
		final float y = porio.getY();
		// After Porio stands still, the second tap takes the lock and makes him jump.
		driver.tap(BUTTON_X, buttonY);
		driver.await("Porio jumps", 2, () -> porio.getY() < y - 20);
		final Sprite table = field(menu, "highscoretable");
		// The table is hidden, so tapping where it lies must not release the lock.
		driver.tap(table.getX() + 20, table.getY() + 20);
		assertEquals("the hidden high score table keeps the lock", true, field(menu, "gamepressed"));
		driver.await("the loading scene", 8, () -> driver.scene() != menu.getScene());
		// No game exists yet while the loading scene shows.
		assertNull(activity.getGame());
		driver.await("banner shown while loading", 2, () -> bannerShown(activity));
		driver.await("the game", 20, () -> activity.getGame() != null && driver.scene() == activity.getGame().getScene());
		assertEquals(1, activity.getState());
		driver.play(0.1);
		assertTrue("banner shown in the game", bannerShown(activity));
		return (Game) activity.getGame();
	}

	@Test
	public void newGameResetsTheSaveAndPlaysStageOne() {
		startToMenuShown();
		SavedGame saved = driver.saved();
		// Every saved value is set away from its default so that the reset to 22 lives, stage 1-1,
		// health 1 and zeros shows in each one.
		saved.saveTotalLife(5);
		saved.saveMap("stage1-3.tmx");
		saved.saveHealth(3);
		saved.saveCurrentScore(700);
		saved.saveCurrentCoin(12);
		saved.savedCurrentPosition(100, 50);
		Game game = playFromMenu(START_Y);
		assertEquals("stage1-1.tmx", game.getMapPath());
		assertEquals(22, saved.getCurrentTotalLife());
		assertEquals("stage1-1.tmx", saved.getCurrentGame());
		assertEquals(1, saved.getCurrentHealth());
		assertEquals(0, saved.getCurrentScore());
		assertEquals(0, saved.getCurrentCoin());
		assertEquals(0, saved.getSavedPosition().x, 0);
		assertEquals(0, saved.getSavedPosition().y, 0);
	}

	@Test
	public void continuePlaysTheSavedStageWithItsLivesAndCoins() {
		startToMenuShown();
		SavedGame saved = driver.saved();
		// Continue keeps the saved stage, coins and lives, so the game shows "x7" and 12 coins.
		saved.saveTotalLife(7);
		saved.saveMap("stage1-3.tmx");
		saved.saveCurrentCoin(12);
		Game game = playFromMenu(CONTINUE_Y);
		assertEquals("stage1-3.tmx", game.getMapPath());
		assertEquals(12, game.getCoin());
		assertEquals("x7", game.getLifeText().getText().toString());
	}

	@Test
	public void continueWithNoLivesLeftStartsAgainAtStageOne() {
		startToMenuShown();
		SavedGame saved = driver.saved();
		// With 0 lives, Continue resets like New Game: stage 1-1, 22 lives and score 0.
		saved.saveTotalLife(0);
		saved.saveMap("stage1-3.tmx");
		saved.saveCurrentScore(700);
		Game game = playFromMenu(CONTINUE_Y);
		assertEquals("stage1-1.tmx", game.getMapPath());
		assertEquals(22, saved.getCurrentTotalLife());
		assertEquals("stage1-1.tmx", saved.getCurrentGame());
		assertEquals(0, saved.getCurrentScore());
	}
}
