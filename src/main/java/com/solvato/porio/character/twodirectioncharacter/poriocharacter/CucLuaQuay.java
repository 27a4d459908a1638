/*
 * Runs a chain of spinning sprites that sweeps in a circle around the pivot (initX, initY) and
 * kills Porio when he touches it. initCucLuaQuay must run first: it builds the tiles and their
 * radii and attaches them to the scene. initProperties then turns the physics body off and starts
 * a repeating 0.05 s timer that calls act. act does nothing until Porio comes within 240 px
 * horizontally; after that, each tick it moves every tile to its point on the circle, checks it
 * for contact and advances the shared angle.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class CucLuaQuay extends PirioObject implements ICharacterAction, IGameConstants {
	// ===========================================================
	// Fields
	// ===========================================================
	private Sprite[] cucluaquay;
	/**
	 * Distance of each tile from the pivot, indexed like cucluaquay; this is the radius of the
	 * circle that tile follows in act.
	 */
	private float[] offset;
	/**
	 * Current angle as a fraction of a full turn, kept in [0, 1) by act; 0.25 is a quarter turn.
	 */
	private float degree = 0;

	// ===========================================================
	// Constructors
	// ===========================================================
	public CucLuaQuay(ITextureRegion pTextureRegion, float initX, float initY, PhysicsWorld physicsworld,
			BaseGameActivity basegameactivity, short categorybit, short maskbit, short groupindex) {
		super(pTextureRegion, initX, initY, physicsworld, basegameactivity, categorybit, maskbit, groupindex);
	}

	public CucLuaQuay(ITextureRegion pTextureRegion, float initX, float initY, PhysicsWorld physicsworld,
			BaseGameActivity basegameactivity, short categorybit, short maskbit, short groupindex, float density,
			float elasticity, float friction) {
		super(pTextureRegion, initX, initY, physicsworld, basegameactivity, categorybit, maskbit, groupindex, density,
				elasticity, friction);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public void initCucLuaQuay(int pTiles, ITextureRegion pTextureRegion, Scene scene, BaseGameActivity activity) {
		// act reads both arrays without a null check, so this must run before the first timer
		// tick; with pTiles of 0 the chain is empty and act moves nothing.
		cucluaquay = new Sprite[pTiles];
		offset = new float[pTiles];

		for (int i = 0; i < pTiles; i++) {
			cucluaquay[i] = new Sprite(initX + i * pTextureRegion.getWidth(), initY, pTextureRegion, activity
					.getVertexBufferObjectManager());
			scene.attachChild(cucluaquay[i]);
			// Every tile is created at initY, so the y term is 0 and the result is the x distance
			// from the pivot, i.e. i times the tile width; with 16 px tiles, tile 2 gets offset
			// 32.
			offset[i] = (float) Math.sqrt((cucluaquay[i].getX() - initX) * (cucluaquay[i].getX() - initX)
					- (cucluaquay[i].getY() - initY) * (cucluaquay[i].getY() - initY));
			// One 3 s spin from 0 to 360 degrees; the handler below restarts it, so each tile
			// keeps spinning about its own centre while it orbits.
			final RotationModifier rm = new RotationModifier(3f, 0f, 360f);
			cucluaquay[i].registerEntityModifier(rm);
			final int index = i;
			cucluaquay[i].registerUpdateHandler(new IUpdateHandler() {

				@Override
				public void reset() {

				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					// A finished modifier is reset and registered again, which turns the one-shot
					// rotation into an endless loop.
					if (rm.isFinished()) {
						rm.reset();
						cucluaquay[index].registerEntityModifier(rm);
					}
				}
			});
		}
	}

	@Override
	public void act() {
		Porio porio = (Porio) maincharacter;
		Sprite poriosprite = porio.getMainSprite();
		if (isActive) {
			// Tile 0 has offset 0 and stays on the pivot, but it is checked like the others.
			for (int i = 0; i < cucluaquay.length; i++) {
				// degree * 2π gives the angle in radians; at degree 0.25, a tile with offset 32 is
				// placed at (initX, initY + 32).
				cucluaquay[i].setPosition(initX + (float) (offset[i] * Math.cos(degree * 2 * Math.PI)), initY
						+ (float) (offset[i] * Math.sin(degree * 2 * Math.PI)));
				// Porio dies only if the boxes overlap and the two x positions are within 3 px of
				// each other, so a corner touch does not kill him.
				if (poriosprite.collidesWith(cucluaquay[i]) && Math.abs(poriosprite.getX() - cucluaquay[i].getX()) < 3) {
					porio.die();
				}
			}
			// At 0.008 per tick and one tick per 0.05 s, a full turn takes 125 ticks, or 6.25 s.
			degree += 0.008f;
			if (degree >= 1) {
				degree = 0;
			}
		} else {
			// Activation is one-way: no code here sets isActive back to false.
			if (Math.abs(sprite.getX() - poriosprite.getX()) <= 240) {
				isActive = true;
			}
		}
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		// The body is switched off, so contact with the chain is found only by the sprite tests in
		// act.
		body.setActive(false);
		// A repeating timer calls act 20 times a second, tied to elapsed time rather than to the
		// frame rate.
		sprite.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				act();
			}
		}));
	}

}
