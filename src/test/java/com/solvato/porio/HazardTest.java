/*
 * Plays the hazards, moving platforms, pipe gates and water physics on the stages that hold them,
 * reusing EnemyTest's stage start, put and anyVisible. Porio is either placed directly or walked
 * by holding a control button down and then releasing it. Each check awaits a condition within a
 * time limit. Between hazards his protection is cleared so that the next hit counts.
 */
package com.solvato.porio;

import static com.solvato.porio.EnemyTest.anyVisible;
import static com.solvato.porio.EnemyTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.BongBong;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.PorioMusic;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, jobs 6-8: hazards and platforms, pipe gates, water stages. */
@RunWith(RobolectricTestRunner.class)
public class HazardTest {
	/**
	 * Screen points of the right, sit and jump buttons, all on the control row at y 276.
	 */
	static final float RIGHT_X = 132, SIT_X = 240, JUMP_X = 436, BUTTON_Y = 276;
	PorioDriver d;
	Game g;
	Porio p;

	@After
	public void close() {
		if (d != null)
			d.close();
	}

	void stage(String map) {
		d = EnemyTest.start(d, map);
		g = d.game();
		p = g.getPorio();
	}

	void await(String what, double s, Callable<Boolean> c) {
		d.await(what, s, c);
	}

	Sprite object(String group, int i) {
		return g.getObjects().get(group).get(i).getSprite();
	}

	/** Porio is hit once more (fire form: health falls by one); his blinking is cut short for the next hazard. */
	void awaitHit(String what, double s, final int health) {
		await(what, s, () -> p.getHealth() == health);
		// Protection would otherwise make Porio ignore the next hazard for a while.
		p.setProtected(false);
	}

	@Test
	public void hazardsAndPlatformsWorkAsTheirClassesSay() {
		// Thanh falls once stood on; walking right (held on the controls) drops Porio into the BatNhay
		// slot and it throws him up 7 m.
		stage("stage1-3.tmx");
		final Sprite plank = object("thanh", 0);
		put(d, p, plank.getX() + 20, plank.getY() - 2);
		await("the plank falls", 3, () -> plank.getY() > 230);
		put(d, p, 1380, 256);
		// Holding the button keeps Porio walking right until the matching ACTION_UP.
		d.touch(MotionEvent.ACTION_DOWN, RIGHT_X, BUTTON_Y);
		await("the trampoline throws Porio high", 4, () -> p.getMainSprite().getY() < 80);
		d.touch(MotionEvent.ACTION_UP, RIGHT_X, BUTTON_Y);

		// Chanh spins and carries Porio; walking into the flag Bar wins with 5000.
		stage("stage2-3.tmx");
		Sprite found = null;
		// Chanh is found as the scene's Sprite whose left x is 960 and whose bottom is at 160; if
		// several match, the last one wins.
		for (int i = 0; i < d.scene().getChildCount(); i++) {
			IEntity e = d.scene().getChildByIndex(i);
			if (e instanceof Sprite && e.getX() == 960 && e.getY() + ((Sprite) e).getHeight() == 160)
				found = (Sprite) e;
		}
		final Sprite chanh = found;
		final float turn = chanh.getRotation();
		put(d, p, chanh.getX() + 4, chanh.getY() - 4);
		d.play(1);
		// Porio's bottom stays within 2 px of the platform's top after a second, so the platform
		// carries him as it spins.
		assertEquals(chanh.getY(), p.getMainSprite().getY() + p.getMainSprite().getHeight(), 2);
		assertTrue(chanh.getRotation() != turn);
		put(d, p, 2180, 256);
		d.touch(MotionEvent.ACTION_DOWN, RIGHT_X, BUTTON_Y);
		await("the flag is reached", 4, () -> p.isWin());
		d.touch(MotionEvent.ACTION_UP, RIGHT_X, BUTTON_Y);
		assertEquals(5000, g.getScore());

		// Evil bubbles rise and kill only from scale 0.8 up.
		stage("stage3-3.tmx");
		p.setHealth(3);
		int health = 3;
		for (PirioObject o : g.getObjects().get("bongbong")) {
			final Sprite b = o.getSprite();
			// Porio's left edge sits at the bubble's x and his bottom 15 px below the bubble's
			// middle, so the two overlap.
			put(d, p, b.getX(), b.getY() + b.getHeight() / 2 + 15);
			d.play(0.3);
			boolean big = b.getScaleX() >= 0.8f;
			// Only a bubble scaled to 0.8 or more takes one health. The expected value follows the
			// running health, e.g. 3, then 2 after a big bubble.
			assertEquals("bubble of scale " + b.getScaleX(), big ? health - 1 : health, p.getHealth());
			health = p.getHealth();
			// Protection is cleared so that the next big bubble can still hit.
			p.setProtected(false);
			assertTrue(((BongBong) o).isEvil());
		}

		// CucKemLua jumps out of its pit through Porio on the bridge; the CucLuaQuay chain turns down
		// onto him.
		stage("stage3-4.tmx");
		p.setHealth(3);
		put(d, p, object("cuckemlua", 0).getX(), 256);
		awaitHit("the fire ball jumps through Porio", 6, 2);
		put(d, p, 1248, 256);
		awaitHit("the turning chain hits Porio", 9, 1);

		// MayBanDan fires a shot every 4 s that bounces to Porio.
		stage("stage3-1.tmx");
		put(d, p, 1440, 256);
		await("a shot kills Porio", 10, () -> p.getHealth() == 0);

		// Nuoc shows up at a random time and kills who stands in it.
		stage("stage3-2.tmx");
		final List<PirioObject> nuoc = g.getObjects().get("nuoc");
		// The water appears at a random moment, so the wait is long.
		await("water shows", 25, () -> anyVisible(nuoc));
		for (PirioObject o : nuoc)
			if (o.getSprite().isVisible())
				put(d, p, o.getSprite().getX(), 256);
		await("the water kills Porio", 3, () -> p.getHealth() == 0);
	}

	@Test
	public void sittingOnAnInGateTakesPorioToTheOutGateOfItsType() {
		stage("stage2-1.tmx");
		put(d, p, 980, 256);
		d.tap(SIT_X, BUTTON_Y);
		// Body x in metres times 32 gives pixels, so the gate's exit is checked to within 1 px of
		// 2144.
		await("Porio comes out of gate a in the room", 5, () -> Math.abs(p.getBody().getPosition().x * 32 - 2144) < 1);
		await("the camera is bound to the room", 2, () -> d.activity.getCamera().getCenterX() == 2320);
		// The trip is over once Porio is back in state 0, visible and no longer protected.
		await("the trip ends", 4, () -> p.getState() == 0 && p.getMainSprite().isVisible() && !p.isProtected());
		put(d, p, 2410, 256);
		d.tap(SIT_X, BUTTON_Y);
		await("Porio comes out of gate b in the main map", 5, () -> Math.abs(p.getBody().getPosition().x * 32 - 1120) < 1);
		await("the camera follows in the main bounds", 2, () -> d.activity.getCamera().getCenterX() < 1840);
	}

	@Test
	public void waterStageSwimsWithBubbles() throws Exception {
		stage("stage2-2.tmx");
		// The water stage runs with a gravity of 3.
		assertEquals(3, g.getWorld().getGravity().y, 0);
		// Reads PorioMusic's private sounds map by reflection to count plays of the bubble sound.
		Field f = PorioMusic.class.getDeclaredField("sounds");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		final Sound bubble = ((Hashtable<String, Sound>) f.get(d.activity.getPorioMusic())).get("bubble.wav");
		final int played = bubble.getPlayCount();
		put(d, p, 300, 200);
		d.play(0.5);
		// y grows downward, so a y velocity between 0 and 3 m/s means a slow sink.
		assertTrue("sinks slowly", p.getBody().getLinearVelocity().y > 0 && p.getBody().getLinearVelocity().y < 3);
		d.tap(JUMP_X, BUTTON_Y);
		// Checked at once after the tap, with no game time played in between.
		assertTrue("the jump button swims up", p.getBody().getLinearVelocity().y < 0);
		boolean near = false;
		for (PirioObject o : g.getObjects().get("bongbongtho"))
			near |= o.getSprite().isVisible() && Math.abs(o.getSprite().getX() - 312) < 40;
		assertTrue("a bubble rises from Porio", near);
		// Two more plays within 9 s fit a sound every 4 s.
		await("the bubble sound every 4 s", 9, () -> bubble.getPlayCount() >= played + 2);
	}
}
