/*
 * A block that reacts when the player's sprite, lying below it and moving upward, overlaps it. If
 * the block holds objects, it releases the first one and bumps. With no contents, a player shown
 * with the "newbigPorio" or "newfirePorio" sprite breaks it into up to four crumbs from the crums
 * pool, and any other player only bumps it. A bump raises the sprite by half its height and drops
 * it back over 0.2 s, knocking out visible, living characters that overlap it as it starts. While
 * a bump is running, the state stays BRICKMOVING and new hits are ignored.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.Body;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.Hashtable;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Brick extends PirioObject implements ICharacterAction,
		IGameConstants {
	private static final int BRICKSTANDING = 0;
	private static final int BRICKMOVING = 1;
	private ArrayList<Crum> crums;
	private ArrayList<PirioObject> insideObjects;
	/**
	 * Crumb slots claimed in die; the index decides each crumb's launch side and height.
	 */
	private Crum[] crum = new Crum[4];
	private int state = BRICKSTANDING;

	public Brick(ITextureRegion pTextureRegion, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex,
				false);
	}

	/**
	 * @param crums
	 *            the crums to set
	 */
	public void setCrums(ArrayList<Crum> crums) {
		this.crums = crums;
	}

	/**
	 * @param insideObjects
	 *            the insideObjects to set
	 */
	public void setInsideObjects(ArrayList<PirioObject> insideObjects) {
		this.insideObjects = insideObjects;
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE2;
		body.setUserData(DEFINEDUSERDATATYPE2);
		this.sprite.registerUpdateHandler(new IUpdateHandler() {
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
		Porio pirio = (Porio) maincharacter;
		Body pirioBody = pirio.getBody();
		Sprite piriosprite = pirio.getMainSprite();
		// Player body x converted from physics units to pixels for the span check below.
		float bodyX = (pirioBody.getPosition().x * 32.0f);
		PorioActivity pirioActivity = (PorioActivity) activity;
		// Bricks farther than 720 px from the player are hidden and do no hit checks.
		if (Math.abs(sprite.getX() - piriosprite.getX()) <= 720) {
			sprite.setVisible(true);
			// With y growing downward, a smaller brick y means the player is below the brick.
			if (sprite.collidesWith(piriosprite)
					&& sprite.getY() < piriosprite.getY()&&pirio.getHealth()>0) {
				float vY = pirio.getBody().getLinearVelocity().y;
				// A negative vertical velocity means the player is moving up, so only a rising
				// player can strike the brick.
				if (vY < 0 && state == BRICKSTANDING) {
					if (insideObjects != null && insideObjects.size() != 0) {
						// Each hit releases only the first remaining object; further hits release
						// the rest in list order.
						PirioObject po = insideObjects.remove(0);
						po.move();
						move();
					} else {
						if (piriosprite.equals(pirio.getSprite("newbigPorio"))
								|| piriosprite.equals(pirio
										.getSprite("newfirePorio"))) {
							die();
							pirioActivity.getPorioMusic()
									.turnSound("break.ogg");
						} else {
							move();
						}
					}
					// forcefall(0) is applied only when the player's body x lies within the
					// brick's horizontal span.
					if (bodyX > sprite.getX()
							&& bodyX < sprite.getX() + sprite.getWidth()) {
						pirio.forcefall(0);
					}
				}
			}
		} else {
			sprite.setVisible(false);
		}
	}

	@Override
	public void die() {
		// Stops act so the broken brick no longer reacts to hits.
		sprite.clearUpdateHandlers();
		// Claims invisible crumbs into empty slots and places each one at the brick's centre; once
		// all four slots are filled (i == 4), the scan stops.
		for (Crum pirioobject : crums) {
			if (!pirioobject.getSprite().isVisible()) {
				int i;
				for (i = 0; i < 4; i++) {
					if (crum[i] == null) {
						crum[i] = pirioobject;
						pirioobject.getSprite().setVisible(true);
						crum[i]
								.getBody()
								.setTransform(
										(sprite.getX() + sprite.getWidth() / 2)
												/ 32.0f,
										(sprite.getY() + sprite.getHeight() / 2)
												/ 32.0f, 0);
						break;
					}
				}
				if (i == 4)
					break;
			}
		}
		this.setIgnoreUpdate(true);
		body.setActive(false);
		this.setVisible(false);
		if (crum[0] != null) {
			// sqrt(2*g*h) is the upward launch speed that rises h units under gravity g. Slots 0
			// and 1 go left at -2 with h=3 and h=2, and slots 2 and 3 go right. For example, with
			// g=10, slot 0 gets about -7.75.
			crum[0].brick(-2, (float) -Math.sqrt(world.getGravity().y * 2 * 3));
		}
		if (crum[1] != null) {
			crum[1].brick(-2, (float) -Math.sqrt(world.getGravity().y * 2 * 2));
		}
		if (crum[2] != null) {			
			crum[2].brick(2, (float) -Math.sqrt(world.getGravity().y * 2 * 3));
		}
		if (crum[3] != null) {
			crum[3].brick(2, (float) -Math.sqrt(world.getGravity().y * 2 * 2));
		}
	}

	@Override
	public void move() {
		state = BRICKMOVING;
		// The path keeps x fixed and moves y up by half the height and back; finishing it returns
		// the state to BRICKSTANDING.
		sprite.registerEntityModifier(new SequenceEntityModifier(
				new PathModifier(0.2f, new PathModifier.Path(new float[] {
						sprite.getX(), sprite.getX(), sprite.getX() }, new float[] {
						sprite.getY(), sprite.getY() - sprite.getHeight() / 2,
						sprite.getY() }), new IEntityModifier.IEntityModifierListener() {

					public void onModifierFinished(
							final IModifier<IEntity> pEntityModifier,
							final IEntity pEntity) {
						state = BRICKSTANDING;
					}

					public void onModifierStarted(
							final IModifier<IEntity> pEntityModifier,
							final IEntity pEntity) {
						// Runs as the bump starts, while the sprite is still in its original
						// place.
						PorioActivity proActivity = (PorioActivity) activity;
						Game game = (Game) proActivity.getGame();
						Hashtable<String, ArrayList<TwoDirectionCharacter>> characters = game
								.getCharacters();
						// Enemies touching the bumped brick are knocked out
						for (ArrayList<TwoDirectionCharacter> atdc : characters
								.values())
							for (TwoDirectionCharacter tdc : atdc) {
								Sprite enemysprite = tdc.getMainSprite();
								if (enemysprite.isVisible()
										&& enemysprite.collidesWith(sprite)&&tdc.getHealth()>0) {
									// Passes 1 when the brick body moves right and -1 otherwise.
									tdc.forceDie(body.getLinearVelocity().x > 0 ? 1
											: -1);
								}
							}
					}
				})));
	}
}
