/*
 * Drives a fish enemy that swims a closed loop read from a map polyline and kills the player on
 * near-contact. The object is created, then initProperties wires a per-frame handler to act, and
 * setPath builds and starts the path movement. setPath must run before the first update reaches
 * swim, because swim reuses the modifier it stores. isModifing is shared between the path's finish
 * callback and act, which restarts the loop once a lap ends. die and forceDie both award 100
 * points; forceDie also hands the body to physics.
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

public class Muc extends TwoDirectionCharacter implements ICharacterAction,
		IGameConstants {
	/**
	 * Built once by setPath and restarted by swim for every lap.
	 */
	private PathModifier modifier;
	/**
	 * Position from the previous frame, used only to tell which way the fish is moving.
	 */
	private float preX, preY;
	/**
	 * Set while a lap is running and cleared by the modifier's finish callback.
	 */
	private boolean isModifing = false;

	public Muc(TMXTiledMap tmxtilemap, float positionX, float positionY,
			PhysicsWorld physicsWorld, BaseGameActivity activity,
			Scene mainScene, boolean cameraUpdatable, short categorybit,
			short maskbit, short groupIndex) {
		super(tmxtilemap, positionX, positionY, physicsWorld,
				activity, mainScene, cameraUpdatable, categorybit, maskbit,
				groupIndex);
	}

	@Override
	public void act() {

		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		Sprite fishsprite = sprites.get("muc");
		fishsprite.setAlpha(0.5f);
		float newX = fishsprite.getX();
		float newY = fishsprite.getY();
		// Faces the sprite by comparing with last frame: moving right (newX > preX) flips it
		// horizontally.
		fishsprite.setFlippedHorizontal(newX > preX);
		// Porio dies only when it overlaps the fish and their x positions differ by under 2
		// pixels, and only while its health is above zero.
		if (piriosprite.collidesWith(fishsprite) && pirio.getHealth() > 0) {
			if (Math.abs(piriosprite.getX() - fishsprite.getX()) < 2f)
				pirio.die();
		}
		preX = newX;
		preY = newY;
		// When the finished callback has cleared the flag, the same path is replayed from its
		// start.
		if (!isModifing)
			swim();

	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(), 100);

		game.changeScore(100);
		health = 0;
		clearUpdateHandler();
		hideAll();

	}

	@Override
	public void initProperties() {
		// Seeding the previous position with the start point keeps the first frame from flipping
		// the sprite.
		preX = initX;
		preY = initY;
		// The body stays inactive while the path modifier moves the sprite; forceDie turns it on.
		body.setActive(false);
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		body.setUserData(new UserData(SIGNALTYPE1, this));

		((AnimatedSprite) mainSprite).animate(150, true);
		IUpdateHandler updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float arg0) {
				act();

			}
		};
		mainSprite.registerUpdateHandler(updateHandler);

	}

	/**
	 * Polyline points are relative to the object's origin, so baseX and baseY are added to each
	 * one. One extra slot repeats the first point to close the loop.
	 */
	public void setPath(TMXObject pTMXObject) {
		LinkedList<Pair<Integer, Integer>> linkedList = pTMXObject
				.getTMXObjectPolyline();
		float pointsX[] = new float[linkedList.size() + 1];
		float pointsY[] = new float[linkedList.size() + 1];
		float baseX = pTMXObject.getX();
		float baseY = pTMXObject.getY();
		for (int i = 0; i < linkedList.size(); i++) {
			pointsX[i] = linkedList.get(i).first + baseX;
			pointsY[i] = linkedList.get(i).second + baseY;
		}
		// close the path by returning to the first point
		pointsX[pointsX.length - 1] = pointsX[0];
		pointsY[pointsY.length - 1] = pointsY[0];
		PathModifier.Path path = new PathModifier.Path(pointsX, pointsY);
		// Duration grows with path length at 0.6 s per 32 pixels, keeping speed constant: a
		// polyline (0,0),(64,0) becomes out-and-back segments of 64 px each, so 2 × 64/32 × 0.6 =
		// 2.4 s.
		float time = 0f;
		for (int i = 0; i < pointsX.length - 1; i++) {
			time += (float) Math.sqrt((pointsX[i] - pointsX[i + 1])
					* (pointsX[i] - pointsX[i + 1])
					+ (pointsY[i] - pointsY[i + 1])
					* (pointsY[i] - pointsY[i + 1]))
					/ 32f * 0.6f;
		}
		modifier = new PathModifier(time, path, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isModifing = false;

			}
		});
		mainSprite.registerEntityModifier(modifier);
		// Marks the first lap as running so act does not start a second one.
		isModifing = true;

	}

	private void swim() {
		modifier.reset();
		isModifing = true;
		mainSprite.registerEntityModifier(modifier);

	}

	@Override
	public void forceDie(final int directionmove) {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(), 100);

		game.changeScore(100);

		// The sprite drifted along the path while the body was inactive. The body is woken and
		// moved to the sprite's centre, scaled down by 32, so physics starts from where the fish
		// is drawn.
		mainSprite.setFlippedVertical(true);
		body.setActive(true);
		body.setAwake(true);
		body.setTransform(
				(mainSprite.getX() + mainSprite.getWidth() / 2) / 32f,
				(mainSprite.getY() + mainSprite.getHeight() / 2) / 32f,
				0);
		// Clearing happens on the update thread, between engine updates, rather than in the middle
		// of one. The path and act stop before the inherited death runs.
		activity.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				mainSprite.clearEntityModifiers();
				mainSprite.clearUpdateHandlers();
				Muc.super.forceDie(directionmove);
			}
		});

	}

}
