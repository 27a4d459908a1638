/*
 * Checks on the update thread that Game keeps score, time and coin counts in the ranges the HUD
 * shows. It also checks that PipoUtils cuts the menu map's tilesets into plain or tiled regions of
 * the expected sizes.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solvato.porio.scene.Game;
import com.solvato.util.PipoUtils;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the HUD numbers and the tile cutting rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private PorioDriver driver;

	@After
	public void close() {
		// Each test starts its own activity, and closing it here leaves no activity running into
		// the next test.
		driver.close();
	}

	@Test
	public void hudNumbersStayInRange() {
		driver = PorioDriver.startStage("stage1-1.tmx");
		final Game game = driver.game();
		// The whole sequence runs in one update-thread call so no frame changes score, time or
		// coins between steps; each change is relative to the value the step before left.
		driver.onUpdateThread(() -> {
			game.changeScore(-100);
			assertEquals(0, game.getScore());
			game.changeScore(1000000);
			assertEquals("score is capped", 999999, game.getScore());
			game.changeTime(-1000);
			assertEquals("000", game.getTimeText().getText().toString());
			game.changeTime(7);
			assertEquals("007", game.getTimeText().getText().toString());
			// 7 + 993 = 1000, and the text widens to four digits rather than staying at three.
			game.changeTime(993);
			assertEquals("1000", game.getTimeText().getText().toString());
			game.setCoin(97);
			int lives = game.getTempUp();
			game.changeCoin(5);
			assertEquals("97 + 5 stops at 99, which gives a life", 0, game.getCoin());
			assertEquals(lives + 1, game.getTempUp());
			return true;
		});
		// MenuTest.field reads the private number array of the score display; the capped 999999
		// fills its first six slots.
		AnimatedSprite[] digits = MenuTest.field(game.getScoreNumber(), "number");
		for (int i = 0; i < 6; i++)
			assertEquals("digit 9 shows tile 10", 10, digits[i].getCurrentTileIndex());
		assertFalse("no seventh digit", digits[6].isVisible());
	}

	@Test
	public void tilesetsAreCutIntoRegions() {
		driver = PorioDriver.startToMenu();
		TMXTiledMap menu = driver.activity.getTmx().get("menu.tmx");
		assertFalse("one tile gives a plain region", PipoUtils.getTextureRegion(menu, "ongmenu") instanceof ITiledTextureRegion);
		ITiledTextureRegion buttons = (ITiledTextureRegion) PipoUtils.getTextureRegion(menu, "EnglishButton");
		assertEquals(3, buttons.getTileCount());
		assertEquals(120, buttons.getWidth(), 0);
		// Index 5 starts at x 120, so each tile is 24 pixels wide, and 48 high.
		ITextureRegion tile = PipoUtils.getTextureRegion(menu, "newbigPorio", 5);
		assertEquals(5 * 24, tile.getTextureX(), 0);
		assertEquals(48, tile.getHeight(), 0);
		// The range 3 to 6 is inclusive at both ends: four tiles, the first at x 72.
		ITiledTextureRegion run = PipoUtils.getSomeTiledTextureRegion(menu, "newbigPorio", 3, 6);
		assertEquals(4, run.getTileCount());
		assertEquals(3 * 24, run.getTextureRegion(0).getTextureX(), 0);
		// A tileset name that is absent gives null rather than an exception.
		assertNull(PipoUtils.getTextureRegion(menu, "nosuchtileset"));
		assertEquals("groups are found whatever the case", 3, PipoUtils.getObjectGroup(menu, "VIETBUTTON").getTMXObjects().size());
	}
}
