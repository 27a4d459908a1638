/*
 * Drives each enemy kind on the stage that holds it through a PorioDriver and checks how it moves,
 * hurts Porio and dies. Every stage starts from cleared preferences so that no saved checkpoint
 * moves Porio. Porio is then placed by setting his Box2D body on the update thread, and each
 * condition is awaited within a time limit. Conditions that may hold for a single frame are caught
 * by an update handler that is registered on the scene before the wait begins. Enemies are picked
 * out by group name and the x of their sprite.
 */
package com.solvato.porio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.scene.Game;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5, job 5: every enemy kind acts, kills Porio and dies as its class says, on the stage where it lives. */
@RunWith(RobolectricTestRunner.class)
public class EnemyTest {
	/**
	 * Screen point tapped to make fire Porio throw a fireball; 276 is the same control row as
	 * HazardTest's BUTTON_Y.
	 */
	static final float FIRE_X = 344, MOVE_Y = 276;
	PorioDriver d;
	Game g;
	Porio p;

	@After
	public void close() {
		// d stays null when a test fails before its first stage starts.
		if (d != null)
			d.close();
	}

	/** Starts the stage afresh: a checkpoint saved on the last stage would move Porio's start. */
	static PorioDriver start(PorioDriver old, String map) {
		if (old != null)
			old.close();
		// The clear must be committed before startStage, because the new stage reads these
		// preferences as it builds.
		RuntimeEnvironment.getApplication().getSharedPreferences("Porio", 0).edit().clear().commit();
		return PorioDriver.startStage(map);
	}

	void stage(String map) {
		d = start(d, map);
		g = d.game();
		p = g.getPorio();
	}

	/** Puts Porio's body so his sprite's left edge is at x and its bottom at y, at rest. */
	static void put(PorioDriver d, final Porio p, final float x, final float y) {
		d.onUpdateThread(() -> {
			// Box2D works in metres at 32 px each, so the sprite's left x and bottom y become the
			// body centre: x 420, y 256 gives (432 / 32, 250 / 32) = (13.5, 7.8125).
			p.getBody().setTransform((x + 12) / 32f, (y - 6) / 32f, 0);
			p.getBody().setLinearVelocity(0, 0);
			// Wakes the body so a sleeping one starts to fall from its new place.
			p.getBody().setAwake(true);
			return true;
		});
	}

	/** Drops Porio from a little above the sprite. */
	void dropOn(Sprite s) {
		// The drop point is 4 px in from the sprite's left edge and 20 px above its top, so Porio
		// lands on it from above.
		put(d, p, s.getX() + 4, s.getY() - 20);
	}

	TwoDirectionCharacter enemy(String group, float x) {
		// Returns the first character whose sprite's left x lies strictly between x - 40 and x +
		// 40, e.g. 761 to 839 for the humberger near 800. If nothing matches, the test fails with
		// the group and the x named.
		for (TwoDirectionCharacter c : g.getCharacters().get(group))
			if (Math.abs(c.getMainSprite().getX() - x) < 40)
				return c;
		throw new AssertionError("no " + group + " near " + x);
	}

	static boolean anyVisible(List<PirioObject> list) {
		for (PirioObject o : list)
			if (o.getSprite().isVisible())
				return true;
		return false;
	}

	/** Watches the condition on every engine update (it may hold for one frame only) and remembers it held. */
	static AtomicBoolean watch(PorioDriver d, final Callable<Boolean> c) {
		// Written on the update thread and read from the test thread; once set, it stays true.
		final AtomicBoolean seen = new AtomicBoolean();
		final IUpdateHandler h = new IUpdateHandler() {
			@Override
			public void onUpdate(float s) {
				try {
					if (c.call())
						seen.set(true);
				} catch (Exception e) {
					// A condition that throws fails the test from inside the engine update instead
					// of being lost.
					throw new AssertionError(e);
				}
			}

			@Override
			public void reset() {
			}
		};
		// The handler stays registered for the rest of the stage, so it keeps watching after the
		// first await returns.
		d.onUpdateThread(() -> {
			d.scene().registerUpdateHandler(h);
			return true;
		});
		return seen;
	}

	void await(String what, double s, Callable<Boolean> c) {
		d.await(what, s, c);
	}

	@Test
	public void enemiesActKillPorioAndDie() {
		// Humberger: a stomp makes a shell, the touch that follows kicks it at 6 m/s, and the shell
		// knocks out the other humberger.
		stage("stage1-3.tmx");
		final TwoDirectionCharacter h1 = enemy("humberger", 800), h2 = enemy("humberger", 992);
		dropOn(h1.getMainSprite());
		// Health 1 marks the shell; the stomp also scores 100.
		await("a stomp makes a shell", 5, () -> h1.getHealth() == 1);
		assertEquals(100, g.getScore());
		// Exactly 6 m/s, in either direction, is the kick speed.
		await("the shell is kicked", 5, () -> Math.abs(h1.getBody().getLinearVelocity().x) == 6);
		await("the shell knocks out the other humberger", 5, () -> h2.getHealth() == 0);
		assertEquals(200, g.getScore());

		// BongGon: a stomp kills it; the other one walks into Porio standing on the ground and kills him.
		stage("stage1-2.tmx");
		final TwoDirectionCharacter b1 = enemy("bonggon", 1504), b2 = enemy("bonggon", 1600);
		dropOn(b1.getMainSprite());
		await("a stomp kills the bonggon", 5, () -> b1.getHealth() == 0);
		assertEquals(100, g.getScore());
		// Its body is destroyed 0.5 s later; Box2D hands that Body object to the next body made,
		// which the dead bonggon's sprite must not follow.
		d.play(0.7);
		final float deadX = b1.getMainSprite().getX();
		d.onUpdateThread(() -> {
			BodyDef def = new BodyDef();
			def.position.set(100, 5);
			return g.getWorld().createBody(def);
		});
		d.play(0.1);
		assertEquals(deadX, b1.getMainSprite().getX(), 0.5);
		await("the other bonggon kills Porio", 8, () -> p.getHealth() == 0);
		// The walking bonggon is untouched and keeps health 1.
		assertEquals(1, b2.getHealth());

		// Kem rises and sinks; under the star Porio kills it. OcSen's egg hops when Porio comes
		// within 120 px, becomes a snail that crawls to Porio and kills him.
		stage("stage2-1.tmx");
		final TwoDirectionCharacter kem = enemy("kem", 576);
		put(d, p, 420, 256);
		await("the kem rises", 5, () -> kem.getMainSprite().isVisible());
		await("the kem sinks", 6, () -> !kem.getMainSprite().isVisible());
		await("the kem rises again", 5, () -> kem.getMainSprite().isVisible());
		// The star is switched on directly here, not taken from an item, and switched off again
		// once the kem is dead.
		p.setSuperStar(true);
		put(d, p, kem.getMainSprite().getX(), 256);
		await("the star kills the kem", 3, () -> kem.getHealth() == 0);
		assertEquals(1, p.getHealth());
		p.setSuperStar(false);
		final TwoDirectionCharacter oc = enemy("ocsen", 1536);
		put(d, p, 1430, 256);
		// A negative y velocity is upward, since y grows downward in this world.
		await("the egg hops", 3, () -> oc.getBody().getLinearVelocity().y < 0);
		// The snail form is the sprite named "oc2" becoming the main sprite.
		await("the egg becomes a snail", 5, () -> oc.getMainSprite() == oc.getSprite("oc2"));
		await("the snail crawls to Porio and kills him", 6, () -> p.getHealth() == 0);

		// FlyHumberger flies its path (768,128)-(768,224) and a stomp kills it.
		stage("stage2-3.tmx");
		final TwoDirectionCharacter fly = enemy("flyhumberger", 768);
		await("the flyhumberger flies down its path", 5, () -> fly.getMainSprite().getY() > 210);
		// The path is vertical, so x stays at 768 within half a pixel while y runs from above 210
		// to below 140.
		assertEquals(768, fly.getMainSprite().getX(), 0.5);
		await("back up", 5, () -> fly.getMainSprite().getY() < 140);
		dropOn(fly.getMainSprite());
		await("a stomp kills the flyhumberger", 5, () -> fly.getHealth() == 0);

		// Fish and Muc follow their paths, the fish releases bubbles, and a fish kills Porio.
		stage("stage2-2.tmx");
		final TwoDirectionCharacter fish = enemy("fish", 704), muc = enemy("muc", 1024);
		final List<PirioObject> bubbles = g.getObjects().get("bongbongtho");
		await("the fish swims left along its path", 5, () -> fish.getMainSprite().getX() < 640);
		// Porio is set at 600 px on the path ahead of the fish, which is already left of 640 and
		// still swimming left.
		put(d, p, 600, 190);
		await("the fish meets Porio on its path and kills him", 3, () -> p.getHealth() == 0);
		await("the fish swims on", 3, () -> fish.getMainSprite().getX() < 560);
		await("the fish releases a bubble", 3, () -> anyVisible(bubbles));
		await("the muc goes down its path", 5, () -> muc.getMainSprite().getY() > 200);

		// HumbergerBanRiu throws an axe within 4 s of waking; a fireball kills it.
		stage("stage3-1.tmx");
		final TwoDirectionCharacter hbr = enemy("humbergerbanriu", 896);
		// Health 3 is the fire form, which is needed for the fireball tap later on.
		p.setHealth(3);
		put(d, p, 720, 256);
		// Both watchers are set before the wait because the axe and the attack state may each last
		// only a frame.
		final AtomicBoolean axe = watch(d, () -> anyVisible(g.getObjects().get("riu")));
		// This flags any frame where the attack state 4 shows a sprite other than the
		// "humbergerbanriu" one; the assert below requires that it never happens.
		final AtomicBoolean attackCut = watch(d, () -> hbr.getState() == 4 && hbr.getMainSprite() != hbr.getSprite("humbergerbanriu"));
		await("an axe is thrown", 10, axe::get);
		assertFalse("the attack plays out before it walks again", attackCut.get());
		await("the humbergerbanriu is near", 5, () -> hbr.getMainSprite().getX() < 900);
		d.tap(FIRE_X, MOVE_Y);
		await("the fireball kills it", 3, () -> hbr.getHealth() == 0);

		// Its shell rests while Porio stands beside it more than 5 px off; within 5 px he kicks
		// it, and it spins as it slides.
		stage("stage3-1.tmx");
		final TwoDirectionCharacter shell = enemy("humbergerbanriu", 896);
		dropOn(shell.getMainSprite());
		await("a stomp makes a shell", 5, () -> shell.getHealth() == 1);
		// 12 px beyond the shell's left edge is more than 5 px off, so after 0.5 s the shell must
		// still be at exactly 0 m/s.
		put(d, p, shell.getMainSprite().getX() + 12, 256);
		d.play(0.5);
		assertEquals(0, shell.getBody().getLinearVelocity().x, 0);
		// 2 px off is within the 5 px reach, so this placement kicks the shell to +6 m/s.
		put(d, p, shell.getMainSprite().getX() + 2, 256);
		await("the shell is kicked", 3, () -> shell.getBody().getLinearVelocity().x == 6);
		assertTrue(((AnimatedSprite) shell.getMainSprite()).isAnimationRunning());

		// JumpingFish jumps out of the water above the bridge.
		stage("stage3-2.tmx");
		final TwoDirectionCharacter jf = enemy("jumpingfish", 1104);
		put(d, p, 900, 256);
		await("the jumping fish jumps out", 5, () -> jf.getMainSprite().getY() < 200);

		// Boss walks and throws its axes, and kills Porio.
		stage("stage1-4.tmx");
		final TwoDirectionCharacter boss = enemy("boss", 1760);
		put(d, p, 1600, 256);
		await("the boss throws an axe", 10, () -> anyVisible(g.getObjects().get("riuboss")));
		await("the boss or its axes kill Porio", 6, () -> p.getHealth() == 0);
		// Porio dies while the boss keeps some health.
		assertTrue(boss.getHealth() > 0);
	}
}
