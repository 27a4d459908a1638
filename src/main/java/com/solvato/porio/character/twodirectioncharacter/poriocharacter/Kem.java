/*
 * A hidden, stationary enemy that cycles through numeric states. In state 0 it is ready. It
 * emerges (2) when the player is at least 32 px away horizontally, stays up for 1 s, and then
 * sinks (4) frame by frame on a 0.2 s timer. After that it hides (1) for 2 s and returns to 0. Its
 * physics body is switched off, so the sprite is placed by hand. The player dies on touching it
 * only while it is visible and their x positions are within 8 px.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Kem extends TwoDirectionCharacter implements ICharacterAction,
		IGameConstants {
	/**
	 * The animation uses frames 0–5 or 6–11, chosen once at random in initProperties().
	 */
	private int firstindex;
	private int lastindex;

	public Kem(TMXTiledMap tmxtilemap, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, Scene scene,
			boolean isCameraUpdated, short categorybit, short maskbit,
			short groupindex) {
		super(tmxtilemap, posX, posY, world, activity, scene, isCameraUpdated,
				categorybit, maskbit, groupindex);
	}

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		Sprite kemsprite = sprites.get("kem");
		if (isActive) {
			if (state == 0) {
				// Emerging only when the player is at least 32 px away keeps it from rising right
				// under them.
				if (Math.abs(kemsprite.getX() - piriosprite.getX()) >= 32f) {
					jump();
				}
			}

		} else {
			if (Math.abs(kemsprite.getX() - piriosprite.getX()) < 240f) {
				isActive = true;
			}
		}
		if (piriosprite.collidesWith(kemsprite) && kemsprite.isVisible()) {
			if (Math.abs(piriosprite.getX() - kemsprite.getX()) < 8f) {
				pirio.die();
			}
		}

	}

	@Override
	public void forceDie(int direction) {
		// Ignores the direction and dies in place.
		die();
	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Sprite kemsprite = sprites.get("kem");
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(kemsprite.getX(), kemsprite.getY(), 100);
		game.changeScore(100);
		health = 0;
		// Clearing the update handlers stops both act() and the sinking timer, which ends the
		// cycle.
		clearUpdateHandler();
		hideAll();
	}

	@Override
	public void initProperties() {
		// An inactive static body with its physics connectors removed no longer drives the sprite,
		// so the sprite stays where it is set here.
		body.setActive(false);
		body.setType(BodyDef.BodyType.StaticBody);
		for (PhysicsConnector pc : connectors.values()) {
			world.unregisterPhysicsConnector(pc);
		}
		// Places the sprite so its bottom sits at the initial y.
		mainSprite.setPosition(initX, initY - mainSprite.getHeight());
		direction = RIGHT_DIRECTION;
		state = 0;
		signals = SIGNALTYPE1;
		health = 1;
		Random rand = new Random();
		firstindex = rand.nextInt(100);
		// A roll of 0–49 picks frames 0–5 and 50–99 picks frames 6–11.
		firstindex = firstindex >= 50 ? 6 : 0;
		lastindex = firstindex + 5;
		body.setUserData(DEFINEDUSERDATATYPE1);
		mainSprite.setVisible(false);
		mainSprite.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});
		// plays the rising animation backwards, then hides and waits before the next jump
		mainSprite.registerUpdateHandler(new TimerHandler(0.2f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Each tick while sinking steps back one frame. Going from the last frame
						// to the first takes 5 ticks, about 1 s.
						if (state == 4) {
							AnimatedSprite animating = (AnimatedSprite) mainSprite;
							int frameid = animating.getCurrentTileIndex();
							if (frameid > firstindex) {
								animating.setCurrentTileIndex(--frameid);
							} else {
								state = 1;
								mainSprite.setVisible(false);
								mainSprite
										.registerEntityModifier(new DelayModifier(
												2f,
												new IEntityModifier.IEntityModifierListener() {

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {

													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														state = 0;
													}
												}));
							}
						}
					}
				}));
	}

	@Override
	public void jump() {
		// State 2 keeps act() from calling jump() again while it is up. The rising animation plays
		// once, and 1 s after it ends, state 4 passes control to the sinking timer.
		state = 2;
		AnimatedSprite animating = (AnimatedSprite) mainSprite;
		mainSprite.setVisible(true);
		animating.animate(KEMDURATION, firstindex, lastindex, false,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {

					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {

					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {

					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						mainSprite
								.registerEntityModifier(new DelayModifier(
										1f, new IEntityModifier.IEntityModifierListener() {

											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												state = 4;
											}
										}));

					}
				});

	}

}
