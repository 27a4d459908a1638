/*
 * An enemy with two lives. At health 2 it walks, and every 4 seconds it may stop to fire a
 * projectile from the riu pool. After one stomp it becomes a resting shell (health 1) that the
 * player can kick, so it slides fast and knocks out any other character it touches. A per-frame
 * update handler runs act(), which reads and writes the shared fields state, health, isActive and
 * direction. act() is the only place that activates it, moves it, hurts the player and sweeps
 * other characters. The moves, attack() and die() swap mainSprite between the "humberger" and
 * "humbergerbanriu" sprites. setRiu must be called before the first attack reaches its firing
 * frame.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.Hashtable;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class HumbergerBanRiu extends TwoDirectionCharacter implements
		ICharacterAction, IGameConstants {
	/**
	 * Pool of projectiles reused by attack(). Only one that is not visible can be launched, so
	 * when every one is visible an attack fires nothing.
	 */
	private ArrayList<RiuHumberger> riu;

	public HumbergerBanRiu(TMXTiledMap tmxtilemap, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, Scene scene,
			boolean isCameraUpdated, short categorybit, short maskbit,
			short groupindex) {
		super(tmxtilemap, posX, posY, world, activity, scene, isCameraUpdated,
				categorybit, maskbit, groupindex);
	}

	/**
	 * @return the riu
	 */
	public ArrayList<RiuHumberger> getRiu() {
		return riu;
	}

	/**
	 * @param riu
	 *            the riu to set
	 */
	public void setRiu(ArrayList<RiuHumberger> riu) {
		this.riu = riu;
	}

	@Override
	public void attack() {
		// ATTACKING blocks the walk and the turn-around in act(), since act() calls moveleft() only
		// from STANDING and turns only outside ATTACKING. onAnimationFinished resets the state to
		// STANDING, and walking resumes.
		state = ATTACKING;
		hideAll();
		// Swaps to the attack sprite. Flipping when the direction is not LEFT_DIRECTION makes it
		// face right.
		mainSprite = sprites.get("humbergerbanriu");
		mainSprite.setVisible(true);
		mainSprite.setFlippedHorizontal(!(direction == LEFT_DIRECTION));
		AnimatedSprite s = (AnimatedSprite) mainSprite;
		// Zero velocity keeps it in place for the whole attack, since act() does not move it while
		// ATTACKING.
		body.setLinearVelocity(0f, 0f);
		// Plays once at 100 ms per frame, with no looping.
		s.animate(100, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {

			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				// Firing when the animation leaves frame index 2 launches exactly one projectile
				// per attack, partway through the animation.
				if (pOldFrameIndex == 2) {
					// launch the first idle projectile from the front edge of the sprite
					for (RiuHumberger pfb : riu) {
						if (!pfb.getSprite().isVisible()) {
							pfb.getSprite().setFlippedHorizontal(
									!(direction == LEFT_DIRECTION));
							// Dividing by 32 turns pixels into physics units. For example, facing
							// right with the sprite at x=320 and width 64, the projectile starts
							// at (320+64)/32 = 12, at the sprite's vertical middle.
							pfb.getBody().setTransform(
									(mainSprite.getX() + ((direction == LEFT_DIRECTION) ? 0
											: mainSprite.getWidth())) / 32f,
									(mainSprite.getY() + mainSprite.getHeight()
											/ 2) / 32, 0f);
							pfb.move();
							// Stops after the first idle projectile, so one attack uses at most
							// one.
							break;
						}
					}
				}

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				state = STANDING;
			}
		});
	}

	@Override
	public void initProperties() {
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 2;
		// The body's user data carries the signal type and this object, so contact code can find
		// the character.
		body.setUserData(new UserData(SIGNALTYPE1, this));
		hideAll();
		mainSprite = sprites.get("humberger");
		mainSprite.setVisible(true);
		// Repeats every 4 seconds. It fires only while active, still at full health (never as a
		// shell) and within 480 px of the camera centre horizontally. For example, camera centre
		// 800 and sprite x 1250 give 450, so it attacks.
		mainSprite.registerUpdateHandler(new TimerHandler(
				4f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (isActive) {
							if (health == 2) {
								if (Math.abs(mainSprite.getX()
										- activity.getEngine().getCamera()
												.getCenterX()) <= 480f) {
									attack();
								}
							}
						}
					}
				}));
		// Runs act() on every engine update for the rest of its life, until die() clears the
		// handlers.
		mainSprite.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});
	}

	@Override
	public void act() {
		// Casts assume the main character is a Porio and the activity a PorioActivity whose game
		// is a Game.
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		Hashtable<String, ArrayList<TwoDirectionCharacter>> characters = game
				.getCharacters();
		if (isActive) {
			// STANDING after an attack, or at start, leads to moveleft(). So each time walking
			// resumes, it heads left first.
			if (state == STANDING) {
				moveleft();
			}
			// Zero horizontal speed outside an attack means it ran into something, so it turns around.
			if (state != ATTACKING && body.getLinearVelocity().x == 0) {
				if (direction == LEFT_DIRECTION)
					moveright();
				else
					moveleft();
			}
		} else {
			// Only the walking form wakes up by distance, within 240 px of the player. A resting
			// shell becomes active only through the player's contact below.
			if (Math.abs(mainSprite.getX() - piriosprite.getX()) < 240f
					&& health == 2) {
				isActive = true;
			}
		}
		if (piriosprite.collidesWith(mainSprite)) {

			if (pirio.getHealth() > 0) {
				if (health == 2) {
					// A positive y velocity means the player is falling onto it, which counts as a
					// stomp. The player bounces and die() takes one life.
					if (pirio.getBody().getLinearVelocity().y > 0) {
						pirio.forcejump(1);
						die();
						pirioActivity.getPorioMusic().turnSound("kick.wav");
					} else {
						// Side contact kills the player only when the two x positions are within 2
						// px.
						if ((Math.abs(piriosprite.getX() - mainSprite.getX()) < 2f)) {
							pirio.die();
						}
					}
				} else {
					// Resting shell: a stomp kicks it away from the player's side. A walk-in
					// within 5 px pushes it in the direction the player is moving. Other contact
					// leaves it resting.
					if (!isActive) {
						float piriovX = pirio.getBody().getLinearVelocity().x;
						if (pirio.getBody().getLinearVelocity().y > 0) {
							isActive = true;
							pirio.forcejump(1);
							// Example: sprite x 100 and width 32 give a midpoint of 116. A player
							// at x 120 is on the right half, so the shell is sent left.
							if (piriosprite.getX() >= mainSprite.getX()
									+ mainSprite.getWidth() / 2) {
								moveleft();
							} else
								moveright();
							pirioActivity.getPorioMusic().turnSound(
									"kick.wav");
						} else {
							if ((Math.abs(piriosprite.getX()
									- mainSprite.getX()) < 5f)) {
								isActive = true;
								// A player standing still (vX 0) pushes the shell to the right.
								if (piriovX >= 0)
									moveright();
								else
									moveleft();
							}
						}
					} else {
						// A moving shell stomped again loses its last life.
						if (pirio.getBody().getLinearVelocity().y > 0) {
							pirio.forcejump(1);
							die();
							pirioActivity.getPorioMusic().turnSound(
									"kick.wav");
						} else {
							if ((Math.abs(piriosprite.getX()
									- mainSprite.getX()) < 2f)) {
								pirio.die();
							}
						}
					}
				}
			}
		}
		// A sliding shell checks every character in the game's lists. It skips itself and any
		// invisible sprite and knocks out living ones it overlaps, in the direction of its own
		// horizontal velocity.
		if (health == 1 && isActive) {
			for (ArrayList<TwoDirectionCharacter> atdc : characters.values()) {
				for (TwoDirectionCharacter tdc : atdc) {
					Sprite enemysprite = tdc.getMainSprite();
					if (!enemysprite.equals(mainSprite)
							&& enemysprite.isVisible()) {
						if (enemysprite.collidesWith(mainSprite)) {
							if (tdc.getHealth() > 0) {
								tdc
										.forceDie((body
												.getLinearVelocity().x > 0) ? RIGHT_DIRECTION
												: LEFT_DIRECTION);
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void moveright() {
		float y = body.getLinearVelocity().y;
		direction = RIGHT_DIRECTION;
		// Walking speed is 2 and shell speed is 6. The vertical velocity is kept so falling
		// continues.
		body.setLinearVelocity(health == 2 ? 2f : 6f, y);
		// Flipping is set again after the sprite swap, because mainSprite may change from the
		// attack sprite to the walking one.
		mainSprite.setFlippedHorizontal(true);
		hideAll();
		mainSprite = sprites.get("humberger");
		mainSprite.setVisible(true);
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
		sprite.setFlippedHorizontal(true);
		// The run animation starts only when leaving STANDING and only if none is running. Walking
		// uses frames 0–3 and the shell uses frames 4–7.
		if (state == STANDING) {
			state = MOVING;
			if (!sprite.isAnimationRunning()) {
				if (health == 2)
					sprite.animate(HUMBERGERRUNDURATION, 0, 3, true);
				else
					sprite.animate(HUMBERGERRUNDURATION, 4, 7, true);
			}
		}
	}

	@Override
	public void moveleft() {
		float y = body.getLinearVelocity().y;
		direction = LEFT_DIRECTION;
		body.setLinearVelocity(health == 2 ? -2f : -6f, y);
		mainSprite.setFlippedHorizontal(false);
		hideAll();
		mainSprite = sprites.get("humberger");
		mainSprite.setVisible(true);
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
		sprite.setFlippedHorizontal(false);
		if (state == STANDING) {
			state = MOVING;
			if (!sprite.isAnimationRunning()) {
				if (health == 2)
					sprite.animate(HUMBERGERRUNDURATION, 0, 3, true);
				else
					sprite.animate(HUMBERGERRUNDURATION, 4, 7, true);
			}
		}

	}

	@Override
	public void stop() {
		// Resetting state lets the next move start the animation again.
		float y = body.getLinearVelocity().y;
		// Keeping the y velocity lets gravity continue while it stops horizontally.
		body.setLinearVelocity(0, y);
		state = STANDING;
	}

	@Override
	public void forceDie(int directionmove) {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(),
				100);
		game.changeScore(100);
		mainSprite.setFlippedVertical(true);
		super.forceDie(directionmove);
	}

	@Override
	public void die() {
		// Each call awards 100 points. Going from 2 to 1 leaves a still, inactive shell on frame
		// 4. Any other result forces health to 0, removes the update handlers, shows frame 8 and,
		// after 0.5 s, hides the sprite, ignores updates and detaches it from the world.
		PorioActivity pirioActivity = (PorioActivity) activity;
		hideAll();
		mainSprite = sprites.get("humberger");
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
		mainSprite.setVisible(true);
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		health--;
		if (health == 1) {
			isActive = false;
			stop();
			sprite.stopAnimation(4);
		} else {
			health = 0;
			clearUpdateHandler();
			stop();
			sprite.stopAnimation(8);
			sprite.registerEntityModifier(new DelayModifier(0.5f,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							hideAll();
							setIgnoreUpdate(true);
							detachfromworld();
						}
					}));
		}
	}

}
