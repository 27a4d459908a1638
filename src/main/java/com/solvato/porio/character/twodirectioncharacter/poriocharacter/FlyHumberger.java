/*
 * Moves a flying enemy along a closed loop from a TMX polyline, the same way the path-following
 * fish does, but lets Porio defeat it by landing on it. act runs every frame, flips the sprite
 * toward its direction of travel and restarts the loop when a lap ends. On contact, a Porio with
 * positive vertical body speed stomps it: he bounces via forcejump, the enemy goes through
 * forceDie and a kick sound plays. Any other contact kills Porio when their x positions are under
 * 2 px apart. setPath must run before the first frame so that swim has a modifier to restart.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import android.util.Pair;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.LinkedList;

import org.andengine.engine.handler.IUpdateHandler;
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

public class FlyHumberger extends TwoDirectionCharacter implements ICharacterAction, IGameConstants {
	// ===========================================================
	// Fields
	// ===========================================================
	private float preX;
	/**
	 * Position from the previous frame; act compares against it to choose the facing.
	 */
	private float preY;
	private PathModifier modifier;
	/**
	 * True while a lap runs; the modifier's finish listener clears it.
	 */
	private boolean isModifing = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public FlyHumberger(TMXTiledMap pTMXTiledMap, float pInitX, float pInitY,
                        PhysicsWorld pPhysicsWorld, BaseGameActivity pActivity, Scene pScene,
                        boolean pUpdatePhysics, short pCategoryBits, short pMaskBits,
                        short pGroupIndex) {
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
		float currentX = mainSprite.getX();
		float currentY = mainSprite.getY();
		PorioActivity porioActivity = (PorioActivity) activity;
		mainSprite.setFlippedHorizontal(currentX > preX);
		// Contact with a Porio that has no health left is ignored.
		if (piriosprite.collidesWith(mainSprite) && pirio.getHealth() > 0) {
			// A y speed of 0 or less counts as not stomping, so only then can the enemy kill
			// Porio, and only with x within 2 px.
			if (pirio.getBody().getLinearVelocity().y <= 0) {
				if (Math.abs(piriosprite.getX() - mainSprite.getX()) < 2) {
					pirio.die();
				}
			} else {
				// The stomp bounces Porio, then forceDie awards the points and sends the enemy
				// off.
				pirio.forcejump(1.0f);
				forceDie(direction);
				porioActivity.getPorioMusic().turnSound("kick.wav");
			}
		}
		preX = currentX;
		preY = currentY;
		// Starts the next lap once the previous one has finished.
		if (!isModifing) {
			swim();
		}
	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		// The cast requires mainSprite to be an AnimatedSprite, as initProperties also assumes.
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
        Game game = (Game) pirioActivity.getGame();
        game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		// Health 0, cleared handlers and hidden sprites take the enemy out of play, with the 100
		// points shown and added first.
		health = 0;
		clearUpdateHandler();
		hideAll();
	}

	@Override
	public void initProperties() {
		preX = initX;
		preY = initY;
		// The body stays inactive while the path modifier moves the sprite; forceDie switches it
		// on.
		body.setActive(false);
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		body.setUserData(new UserData(SIGNALTYPE1, this));
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
		// Loops frames 0 to 3 at 150 ms each, a 600 ms cycle.
		sprite.animate(new long[] { 150, 150, 150, 150 }, 0, 3, true);
		// act runs every frame from this handler.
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

	public void setPath(TMXObject pTMXObject) {
		LinkedList<Pair<Integer, Integer>> paths = pTMXObject
				.getTMXObjectPolyline();
		float[] pX = new float[paths.size() + 1];
		float[] pY = new float[paths.size() + 1];
		float initX = pTMXObject.getX();
		float initY = pTMXObject.getY();
		for (int i = 0; i < paths.size(); i++) {
			pX[i] = paths.get(i).first + initX;
			pY[i] = paths.get(i).second + initY;
		}
		// Repeating the first point closes the loop.
		pX[pX.length - 1] = pX[0];
		pY[pY.length - 1] = pY[0];
		PathModifier.Path path = new PathModifier.Path(pX, pY);
		float duration = 0f;
		// The lap time grows by 0.6 s for every 32 px of path; a 3-point triangle with 96 px sides
		// lasts 5.4 s.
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
                        isModifing = false;
                    }
                });
		mainSprite.registerEntityModifier(modifier);
		// Marks the first lap as running so act does not restart it straight away.
		isModifing = true;
	}

	private void swim() {
		// Resetting rewinds the finished modifier so that registering it again replays the whole
		// lap.
		modifier.reset();
		isModifing = true;
		mainSprite.registerEntityModifier(modifier);
	}

	@Override
	public void forceDie(final int directionmove) {
		PorioActivity porioActivity = (PorioActivity) activity;
		final Game game = (Game) porioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(), 100);
		game.changeScore(100);
		mainSprite.setFlippedVertical(true);
		body.setActive(true);
		body.setAwake(true);
		// The body is moved to the sprite's centre, converted at 32 px per metre, so physics takes
		// over from where the sprite is.
		body.setTransform((mainSprite.getX() + mainSprite.getWidth() / 2)
				/ 32f, (mainSprite.getY() + mainSprite.getHeight() / 2)
				/ 32f, 0);
		// act calls forceDie from inside mainSprite's own update handler, so clearing those
		// handlers is deferred to a queued runnable on the update thread; the superclass forceDie
		// runs afterward.
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mainSprite.clearEntityModifiers();
				mainSprite.clearUpdateHandlers();
                FlyHumberger.super.forceDie(directionmove);
			}
		});

	}

}
