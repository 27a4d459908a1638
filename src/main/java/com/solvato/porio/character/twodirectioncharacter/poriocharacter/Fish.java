/*
 * Moves a fish along a closed loop read from a TMX polyline; Porio dies if he touches it. setPath
 * must run before the first frame: it builds the PathModifier that swim restarts whenever the
 * isModifing flag shows the last lap has ended. act runs every frame and flips the sprite to face
 * its direction of travel. A separate 3 s timer emits a bubble from the fish's centre, taken from
 * the game's "bongbongtho" object list. die and forceDie both award 100 points. forceDie also
 * wakes the physics body at the sprite's position, clears the sprite's handlers on the update
 * thread and then hands over to the superclass.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import android.util.Pair;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Fish extends TwoDirectionCharacter implements ICharacterAction, IGameConstants {
	// ===========================================================
	// Fields
	// ===========================================================
	private float preX;
	/**
	 * Position from the previous frame, updated at the end of each act call.
	 */
	private float preY;
	/**
	 * The one loop modifier, built once in setPath and reused for every lap by swim.
	 */
	private PathModifier modifier;
	/**
	 * True while a lap is running; the modifier's finish callback clears it and act then starts
	 * the next lap.
	 */
	private boolean isModifing = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public Fish(TMXTiledMap pTMXTiledMap, float pInitX, float pInitY,
               PhysicsWorld pPhysicsWorld, BaseGameActivity pActivity,
               Scene pScene, boolean pUpdatePhysics, short pCategoryBits,
               short pMaskBits, short pGroupIndex) {
		super(pTMXTiledMap, pInitX, pInitY, pPhysicsWorld, pActivity, pScene,
				pUpdatePhysics, pCategoryBits, pMaskBits, pGroupIndex);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		// The "ca" entry of sprites is the sprite that setPath and swim move.
		Sprite fishsprite = sprites.get("ca");
		float currentX = fishsprite.getX();
		float currentY = fishsprite.getY();
		// The sprite is flipped whenever x grew since the last frame, which makes it face right
		// while moving right.
		fishsprite.setFlippedHorizontal(currentX > preX);
		// A kill needs overlap, a Porio with health left, and x positions less than 2 px apart.
		if (piriosprite.collidesWith(fishsprite)
				&& pirio.getHealth() > 0
				&& Math.abs(piriosprite.getX() - fishsprite.getX()) < 2) {
			pirio.die();
		}
		preX = currentX;
		preY = currentY;
		// swim calls reset on modifier, so act must not run before setPath has built it.
		if (!isModifing) {
			swim();
		}
	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		AnimatedSprite sprite = (AnimatedSprite) sprites.get("ca");
		final Game game = (Game) pirioActivity.getGame();
		// Shows a bonus of 100 at the sprite's position and adds the same 100 to the score.
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		health = 0;
		// With health at 0 and the sprites hidden, the fish takes no further part in play.
		clearUpdateHandler();
		hideAll();
	}

	@Override
	public void initProperties() {
		preX = initX;
		preY = initY;
		// Movement comes from the PathModifier, not from physics, so the body stays inactive until
		// forceDie.
		body.setActive(false);
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		// Links the body back to this fish and its signal type through its user data.
		body.setUserData(new UserData(SIGNALTYPE1, this));
		AnimatedSprite sprite = (AnimatedSprite) sprites.get("ca");
		// Loops the animation at 150 ms per frame.
		sprite.animate(150, true);
		mainSprite.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});
		// Every 3 s a bubble is started at the centre of mainSprite.
		mainSprite.registerUpdateHandler(new TimerHandler(3.0f, true,
				new ITimerCallback() {

                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        PorioActivity porioActivity = (PorioActivity) activity;
                        Game game = (Game) porioActivity.getGame();
                        ArrayList<PirioObject> list = game.getObjects().get(
                                "bongbongtho");
                        boolean bubbleStarted = false;
                        // The first hidden bubble is reused, and the loop stops after one bubble.
                        for (PirioObject po : list) {
                            BongBongTho bbt = (BongBongTho) po;
                            if (!bbt.getSprite().isVisible()) {
                                bbt.turn(mainSprite.getX()
                                                + mainSprite.getWidth() / 2,
                                        mainSprite.getY()
                                                + mainSprite.getHeight() / 2);
                                bubbleStarted = true;
                                break;
                            }
                        }
                        // If every bubble is already visible, the first one in the list is
                        // restarted; an empty list emits nothing.
                        if (!bubbleStarted) {
                            if (list.size() > 0) {
                                BongBongTho bbt = (BongBongTho) list.get(0);
                                bbt.turn(
                                        mainSprite.getX()
                                                + mainSprite.getWidth() / 2,
                                        mainSprite.getY()
                                                + mainSprite.getHeight() / 2);
                            }
                        }
                    }
                }));
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void setPath(TMXObject pTMXObject) {
		LinkedList<Pair<Integer, Integer>> paths = pTMXObject
				.getTMXObjectPolyline();
		// One extra slot holds a copy of the first point, so the path returns to its start and the
		// lap can repeat seamlessly.
		float[] pX = new float[paths.size() + 1];
		float[] pY = new float[paths.size() + 1];
		// These locals shadow the inherited initX and initY; path points are map coordinates
		// offset by the TMX object's origin.
		float initX = pTMXObject.getX();
		float initY = pTMXObject.getY();
		for (int i = 0; i < paths.size(); i++) {
			pX[i] = paths.get(i).first + initX;
			pY[i] = paths.get(i).second + initY;
		}
		pX[pX.length - 1] = pX[0];
		pY[pY.length - 1] = pY[0];
		PathModifier.Path path = new PathModifier.Path(pX, pY);
		float duration = 0f;
		// Each segment takes 0.6 s per 32 px of length; a 64 px square gives four 64 px segments
		// of 1.2 s each, so 4.8 s per lap.
		for (int i = 0; i < pX.length - 1; i++) {
			duration += (float) Math.sqrt((pX[i] - pX[i + 1]) * (pX[i] - pX[i + 1])
					+ (pY[i] - pY[i + 1]) * (pY[i] - pY[i + 1])) / 32 * 0.6f;
		}
		modifier = new PathModifier(duration, path,
				new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                        // Clearing the flag here makes the next act call restart the lap through
                        // swim.
                        isModifing = false;
                    }
                });
		Sprite sprite = sprites.get("ca");
		sprite.registerEntityModifier(modifier);
		// The first lap starts at once, so act will not call swim until this lap finishes.
		isModifing = true;
	}

	private void swim() {
		// A finished modifier must be reset before it can be registered again and run from the
		// start.
		modifier.reset();
		isModifing = true;
		Sprite sprite = sprites.get("ca");
		sprite.registerEntityModifier(modifier);
	}

	@Override
	public void forceDie(final int directionmove) {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(), 100);
		game.changeScore(100);
		// Flipping the sprite vertically shows the fish upside down while it falls.
		mainSprite.setFlippedVertical(true);
		body.setActive(true);
		body.setAwake(true);
		// Box2D works in metres, so pixel positions are divided by 32 to place the body at the
		// sprite's centre.
		body.setTransform((mainSprite.getX() + mainSprite.getWidth() / 2)
				/ 32f, (mainSprite.getY() + mainSprite.getHeight() / 2)
				/ 32f, 0);
		// Clearing handlers and modifiers is queued for the update thread instead of being done
		// during the caller's own step; the superclass forceDie then runs with the sprite already
		// stripped of them.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mainSprite.clearEntityModifiers();
				mainSprite.clearUpdateHandlers();
				Fish.super.forceDie(directionmove);
			}
		});

	}

}
