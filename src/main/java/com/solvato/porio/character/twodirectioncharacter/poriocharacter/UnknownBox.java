/*
 * Runs a box that Porio hits from below. The update handler from initProperties calls act every
 * frame. act shows the box only while it is within 720 px of Porio. On a hit while the box is at
 * rest, act releases the next stored object through that object's move, bumps the box with move,
 * and calls die once nothing is left. The bump is a 0.2 s path that, as it starts, kills any
 * visible living character overlapping the box. state blocks new hits until the path finishes.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class UnknownBox extends PirioObject implements ICharacterAction,
		IGameConstants {

	private final static int UNKNOWNBOXSTANDING = 0;
	private final static int UNKNOWNBOXMOVE = 1;

	/**
	 * move sets this to UNKNOWNBOXMOVE, and it returns to UNKNOWNBOXSTANDING when the bump path
	 * finishes. act accepts a hit only while it is standing.
	 */
	private int state = UNKNOWNBOXSTANDING;
	/**
	 * Objects are released in order, first one first. A null or empty list means the box bumps and
	 * calls die on the first hit.
	 */
	private ArrayList<PirioObject> insideObjects;

	public UnknownBox(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex, false);
	}

	public void setInsideObjects(ArrayList<PirioObject> insideObjects) {
		this.insideObjects = insideObjects;
	}

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Body pirioBody = pirio.getBody();
		Sprite piriosprite = pirio.getMainSprite();
		// The physics position is scaled by 32 so it can be compared with the sprite's pixel x.
		float bodyX = pirioBody.getPosition().x * 32.0f;
		// Beyond 720 px the box is only hidden, and act keeps running.
		if (Math.abs(sprite.getX() - piriosprite.getX()) <= 720.0f) {
			sprite.setVisible(true);
			// A hit needs overlap, the box's y smaller than Porio's, and Porio's health above
			// zero.
			if (sprite.collidesWith(piriosprite) && sprite.getY()<piriosprite.getY() && pirio.getHealth()>0) {
				float vY = pirio.getBody().getLinearVelocity().y;
				// Porio's vertical speed must be negative and the box at rest, so contacts during
				// a bump are ignored.
				if (vY < 0 && state == UNKNOWNBOXSTANDING) {
					
					if (insideObjects != null
							&& insideObjects.size() != 0) {
						// With two objects, the first hit releases one and keeps the box. The
						// second hit releases the other and calls die.
						PirioObject po = insideObjects.remove(0);
						po.move();
						move();
						if (insideObjects.size()==0)
							die();
					}
					else {
						move();
						die();
					}
					// forcefall(0) runs only when Porio's body x lies within the box's width.
					if (bodyX > sprite.getX()
							&& bodyX < sprite.getX() + sprite.getWidth())
						pirio.forcefall(0);
					
				}
			}
		} else
			sprite.setVisible(false);
	}

	@Override
	public void initProperties() {
		this.signals = SIGNALTYPE2;
		body.setUserData(DEFINEDUSERDATATYPE2);
		AnimatedSprite animatedSprite = (AnimatedSprite) sprite;
		// Loops frames 0 and 1 with the UNKNOWNBOXDURATION timing.
		animatedSprite.animate(UNKNOWNBOXDURATION, 0, 1, true);
		sprite.registerUpdateHandler(new IUpdateHandler() {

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
	public void move() {
		state = UNKNOWNBOXMOVE;
		// The path rises by half the box height and comes back to its start y within 0.2 s.
		sprite.registerEntityModifier(new SequenceEntityModifier(
				new PathModifier(
						0.2f,
						new PathModifier.Path(
								new float[] { sprite.getX(), sprite.getX(),
										sprite.getX() },
								new float[] {
										sprite.getY(),
										sprite.getY() - sprite.getHeight()
												/ 2, sprite.getY() }),
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								// The characters come from the activity's Game, so the activity
								// must be a PorioActivity whose getGame returns a Game.
								PorioActivity proActivity = (PorioActivity) activity;
								Game game = (Game) proActivity.getGame();
								Hashtable<String, ArrayList<TwoDirectionCharacter>> characters = game.getCharacters();
								for (ArrayList<TwoDirectionCharacter> atdc : characters
										.values()) {
									for (TwoDirectionCharacter tdc : atdc) {
										Sprite enemysprite = tdc
												.getMainSprite();
										if (enemysprite.isVisible()
												&& enemysprite
														.collidesWith(sprite) && tdc.getHealth()>0) {	
											// The push direction is the sign of the box body's x
											// speed, and zero gives -1.
											tdc.forceDie(body
													.getLinearVelocity().x > 0.0f ? 1
													: -1);
										}
									}
								}
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								state = UNKNOWNBOXSTANDING;
							}
						})));
	}

	/**
	 * Holds frame 2, which is outside the 0 to 1 loop. state and the update handler stay as they
	 * are, so act keeps checking hits.
	 */
	@Override
	public void die() {
		((AnimatedSprite) sprite).stopAnimation(2);
	}

}
