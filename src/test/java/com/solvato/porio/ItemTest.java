/*
 * Each test starts a stage, places Porio by his body's centre and bottom, presses the jump button
 * for a set time, and then checks coins, score, tiles and Porio's form. Coins are already counted
 * when jump returns, while the score is awaited because it rises later. Health doubles as Porio's
 * form: 1 small, 2 big, 3 fire, 0 dead.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.scene.Game;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 5, jobs 1-4: bricks, unknown boxes, growing items and Porio's hits, played on the stages as the builder
 * makes them. Porio jumps with the on-screen jump button; he is placed with body.setTransform on the update thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
	private PorioDriver driver;
	private Game game;
	private Porio porio;

	@After
	public void close() {
		// Every test calls start first, so driver is set by the time this runs.
		driver.close();
	}

	private void start(String map) {
		driver = PorioDriver.startStage(map);
		game = driver.game();
		porio = game.getPorio();
	}

	/** Puts Porio's body, at rest, with its bottom at (x, bottom): its centre x is x. */
	private void place(final float x, final float bottom) {
		driver.onUpdateThread(() -> {
			// Unlike EnemyTest.put, x here is already the centre: place(624, 256) puts the body at
			// (19.5, 7.8125) m.
			porio.getBody().setTransform(x / 32f, (bottom - 6) / 32f, 0);
			porio.getBody().setLinearVelocity(0, 0);
			return true;
		});
		// 0.2 s lets the body settle before the next step.
		driver.play(0.2);
	}

	/** A held press of the jump button. */
	private void jump() {
		driver.touch(MotionEvent.ACTION_DOWN, 436, 276);
		// The press is held for 0.5 s, long enough for the jump to reach the block and return.
		driver.play(0.5);
		driver.touch(MotionEvent.ACTION_UP, 436, 276);
	}

	/** Jumps from the ground under the block at x (32 wide), then stands Porio on it before its item has risen. */
	private void hitAndClimb(float x) {
		place(x + 16, 256);
		driver.touch(MotionEvent.ACTION_DOWN, 436, 276);
		// A 0.15 s press is enough to bump the block. The second place puts Porio at bottom 160 on
		// top of the block, before the item rises out.
		driver.play(0.15);
		driver.touch(MotionEvent.ACTION_UP, 436, 276);
		place(x + 16, 160);
	}

	private List<Sprite> crumbs() {
		List<Sprite> found = new ArrayList<Sprite>();
		for (int i = 0; i < game.getScene().getChildCount(); i++) {
			IEntity child = game.getScene().getChildByIndex(i);
			// Exact class match keeps AnimatedSprite and other subclasses out; crumbs are the
			// visible plain sprites that are 16 px wide.
			if (child.getClass() == Sprite.class && ((Sprite) child).getWidth() == 16 && ((Sprite) child).isVisible())
				found.add((Sprite) child);
		}
		return found;
	}

	/** Job 1: a bump pops the brick's next item; an empty brick only bumps under small Porio, kills an enemy on it, and breaks under big Porio. */
	@Test
	public void bricksBumpPopAndBreak() {
		start("stage1-2.tmx");
		final ArrayList<PirioObject> bricks = game.getObjects().get("brick");
		place(624, 256);
		jump();
		assertEquals("the coin brick pops one coin", 1, game.getCoin());
		// The score rises after the coin pops, so it is awaited.
		driver.await("the coin's 100", 3, () -> game.getScore() == 100);

		// small Porio under the brick the bonggon walks on
		final TwoDirectionCharacter bonggon = game.getCharacters().get("bonggon").get(0);
		// Index 6 in the brick group is the brick at 1024 that the bonggon crosses.
		final PirioObject brick = bricks.get(6);
		place(1040, 256);
		driver.await("the bonggon over the brick at 1024", 5, () -> bonggon.getMainSprite().getX() > 1008
				&& bonggon.getMainSprite().getX() < 1040);
		jump();
		assertEquals("the bumped brick kills the bonggon", 0, bonggon.getHealth());
		// Small Porio only bumps the brick: it stays visible and its body stays active.
		assertTrue(brick.getSprite().isVisible() && brick.getBody().isActive());
		// 200 is the coin's 100 plus 100 for the bonggon.
		assertEquals(200, game.getScore());

		driver.onUpdateThread(() -> {
			// Health 2 is big Porio, who breaks empty bricks.
			porio.setHealth(2);
			return true;
		});
		place(976, 256);
		assertTrue(crumbs().isEmpty());
		jump();
		assertFalse("big Porio breaks the empty brick", bricks.get(4).getSprite().isVisible());
		assertFalse(bricks.get(4).getBody().isActive());
		List<Sprite> crumbs = crumbs();
		assertEquals("four crumbs", 4, crumbs.size());
		int left = 0;
		for (Sprite crumb : crumbs)
			left += crumb.getX() < 968 ? 1 : 0;
		assertEquals("two thrown to each side", 2, left);
	}

	/** Job 2: a box without a property gives one coin, then shows the empty tile and gives nothing more; a grow box pops its mushroom. */
	@Test
	public void unknownBoxGivesOneItemAHit() {
		start("stage1-1.tmx");
		ArrayList<PirioObject> boxes = game.getObjects().get("unknownbox");
		AnimatedSprite coinBox = (AnimatedSprite) boxes.get(0).getSprite();
		AnimatedSprite growBox = (AnimatedSprite) boxes.get(1).getSprite();
		assertTrue(coinBox.isAnimationRunning());
		place(752, 256);
		jump();
		assertEquals(1, game.getCoin());
		driver.await("the box coin's 100", 3, () -> game.getScore() == 100);
		assertFalse(coinBox.isAnimationRunning());
		// Tile 2 is the box's empty look once its item is spent.
		assertEquals("the empty tile", 2, coinBox.getCurrentTileIndex());
		// A second hit on the spent box must change neither coin nor score.
		jump();
		driver.play(1);
		assertEquals(1, game.getCoin());
		assertEquals(100, game.getScore());

		ArrayList<PirioObject> items = game.getObjects().get("growingitem");
		// The last item in the growingitem group is taken as the grow box's mushroom.
		final PirioObject mushroom = items.get(items.size() - 1);
		place(816, 256);
		jump();
		assertTrue("the grow box pops its mushroom", mushroom.getSprite().isVisible());
		assertEquals(2, growBox.getCurrentTileIndex());
		// y at or below 128 means it has risen onto the box.
		driver.await("the mushroom risen onto the box", 2, () -> mushroom.getSprite().getY() <= 128);
	}

	/** Job 3: mushroom, fire flower, 1-up and star, each for 100; the star kills what Porio touches for about 12 s. */
	@Test
	public void growingItemsChangePorio() {
		start("stage1-2.tmx");
		hitAndClimb(576);
		driver.await("the mushroom makes Porio big", 3, () -> porio.getHealth() == 2);
		assertSame(porio.getSprite("newbigPorio"), porio.getMainSprite());
		driver.await("its 100", 2, () -> game.getScore() == 100);

		// Lets the mushroom's pickup finish before the same block is hit again for the flower.
		driver.play(0.5);
		hitAndClimb(576);
		driver.await("big Porio gets the fire flower", 3, () -> porio.getHealth() == 3);
		assertSame(porio.getSprite("newfirePorio"), porio.getMainSprite());
		assertEquals(200, game.getScore());

		hitAndClimb(640);
		driver.await("the 1-up", 3, () -> game.getTempUp() == 1);
		// The life text shows the saved total plus the 1-up, e.g. "x23" for 22 saved.
		assertEquals("x" + (driver.saved().getCurrentTotalLife() + 1), game.getLifeText().getText().toString());
		assertEquals(300, game.getScore());

		hitAndClimb(672);
		driver.await("the star", 3, () -> porio.isSuperStar());
		// Wall-clock time; the star's length is checked against it at the end.
		long starred = System.nanoTime();
		assertEquals(400, game.getScore());
		final TwoDirectionCharacter bonggon = game.getCharacters().get("bonggon").get(1);
		final float y = bonggon.getMainSprite().getY();
		// Porio stands 36 px left of the bonggon so that it walks into him.
		place(bonggon.getMainSprite().getX() - 36, 256);
		driver.await("the star knocks out the bonggon walking into Porio", 3, () -> bonggon.getHealth() == 0
				&& bonggon.getMainSprite().getY() < y - 8);
		assertEquals(3, porio.getHealth());
		assertEquals(500, game.getScore());
		driver.await("the star's end", 16, () -> !porio.isSuperStar());
		double seconds = (System.nanoTime() - starred) / 1e9;
		assertTrue("the star lasted " + seconds + " s", seconds > 10 && seconds < 14);
	}

	/** Job 4: each hit takes fire to big to small with 5 s of protection; at health 0 comes the death jump. */
	@Test
	public void hitsShrinkPorioThenKillHim() {
		start("stage1-2.tmx");
		driver.onUpdateThread(() -> {
			porio.setHealth(3);
			return true;
		});
		final TwoDirectionCharacter bonggon = game.getCharacters().get("bonggon").get(1);
		place(1440, 256);
		driver.await("the bonggon walks into fire Porio", 5, () -> porio.getHealth() == 2);
		long hit = System.nanoTime();
		assertSame(porio.getSprite("newbigPorio"), porio.getMainSprite());
		assertTrue(porio.isProtected());
		// Alpha 0.5 is the blink while protected; it returns to 1 when protection ends.
		assertEquals(0.5f, porio.getMainSprite().getAlpha(), 0);
		// the bonggon turns at its wall and walks back through Porio while he is protected
		driver.await("protection ends", 7, () -> !porio.isProtected());
		// More than 4.5 s passes before protection ends, which fits the 5 s rule.
		assertTrue((System.nanoTime() - hit) / 1e9 > 4.5);
		assertEquals("no hit while protected", 2, porio.getHealth());
		assertEquals(1f, porio.getMainSprite().getAlpha(), 0);

		walkInto(bonggon);
		driver.await("the bonggon makes Porio small", 5, () -> porio.getHealth() == 1);
		assertSame(porio.getSprite("newsmallPorio"), porio.getMainSprite());
		driver.await("protection ends", 7, () -> !porio.isProtected());

		walkInto(bonggon);
		driver.await("the last hit", 5, () -> porio.getHealth() == 0);
		final float y = porio.getMainSprite().getY();
		// Tile 1 is the dying frame.
		assertEquals(1, ((AnimatedSprite) porio.getMainSprite()).getCurrentTileIndex());
		// Game state 2 follows Porio's death within a second.
		driver.await("the game ends", 1, () -> game.getState() == 2);
		driver.await("the death jump rises", 1.5, () -> porio.getMainSprite().getY() < y - 60);
		driver.await("and falls", 1.5, () -> porio.getBody().getLinearVelocity().y > 0);
	}

	/** Stands Porio on the ground 48 px ahead of the bonggon walking between its walls (1376..1696), or behind it near a wall. */
	private void walkInto(TwoDirectionCharacter bonggon) {
		float x = bonggon.getMainSprite().getX();
		// The offset follows the bonggon's direction: 48 px ahead of it when moving right, -48
		// when moving left.
		float ahead = bonggon.getBody().getLinearVelocity().x < 0 ? -48 : 48;
		// If that point falls outside 1390..1640, Porio goes on the other side instead. For
		// example, x 1600 moving right gives 1648, which flips to 1552 and places him at 1564.
		if (x + ahead < 1390 || x + ahead > 1640)
			ahead = -ahead;
		place(x + ahead + 12, 256);
	}
}
