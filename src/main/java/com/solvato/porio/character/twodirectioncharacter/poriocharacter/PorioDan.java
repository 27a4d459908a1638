/*
 * Drives a moving object tied to Porio. move launches it sideways at a speed based on Porio's own
 * speed and shows it. The update handler from initProperties calls act every frame, but act
 * returns at once while the sprite is hidden. While shown, act kills at most one living enemy from
 * the shared enemy map and gives the object a new hop each time its vertical speed reaches zero.
 * It hides itself through die when it stops or drifts more than 240 px from Porio, and a later
 * move can reuse the same body.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.Hashtable;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class PorioDan extends PirioObject implements ICharacterAction,
		IGameConstants {

	/**
	 * Groups of characters keyed by string. act scans every group whenever the sprite is visible,
	 * so setEnemyList must be called before the first move.
	 */
	private Hashtable<String, ArrayList<TwoDirectionCharacter>> enemyList;

	public PorioDan(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity,
			short categorybit, short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex);
	}

	public PorioDan(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity,
			short categorybit, short maskbit, short groupindex,
			float density, float elasticity, float friction) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex, density, elasticity, friction);
	}

	public void setEnemyList(
			Hashtable<String, ArrayList<TwoDirectionCharacter>> enemyList) {
		this.enemyList = enemyList;
	}

	@Override
	public void act() {
		if (!sprite.isVisible())
			return;
		final Porio pirio = (Porio) maincharacter;
		final Sprite piriosprite = pirio.getMainSprite();
		boolean boom = false;
		for (ArrayList<TwoDirectionCharacter> atdc : enemyList.values()) {
			for (TwoDirectionCharacter tdc : atdc) {
				Sprite enemysprite = tdc.getMainSprite();
				if (enemysprite.isVisible() && enemysprite.collidesWith(sprite)
						&& tdc.getHealth() > 0) {
					// The enemy is pushed with the sign of this body's x speed, so a speed of
					// exactly zero counts as -1.
					tdc.forceDie(body.getLinearVelocity().x > 0.0f ? 1 : -1);
					die();
					boom = true;
					// This break leaves only the inner loop. boom then stops the outer loop, so
					// one hit removes exactly one enemy.
					break;
				}
			}
			if (boom)
				break;
		}
		// A vertical speed of zero means it has landed or peaked. The new speed is -sqrt(2·g·1),
		// so a gravity y of 8 gives -4.
		if (body.getLinearVelocity().y == 0.0f)
			body.setLinearVelocity(body.getLinearVelocity().x,
					(float) -Math.sqrt(2 * world.getGravity().y * 1.0f));
		// Zero x speed means something blocked it, and the 240 px window on either side keeps it
		// near Porio.
		if (body.getLinearVelocity().x == 0.0f
				|| sprite.getX() < piriosprite.getX() - 240.0f
				|| sprite.getX() > piriosprite.getX() + 240.0f)
			die();
	}

	@Override
	public void move() {
		Porio porio = (Porio) maincharacter;
		// Speed is Porio's horizontal speed plus 8, so Porio at -3 gives 11. An unflipped sprite
		// goes toward +x and a flipped one toward -x.
		float vX = -Math.abs(porio.getBody().getLinearVelocity().x) - 8;
		if (!sprite.isFlippedHorizontal()) {
			vX *= -1.0f;
		}
		sprite.setVisible(true);
		// It starts with a y speed of 0, so the next act gives it its first hop.
		body.setLinearVelocity(vX, 0.0f);
	}

	@Override
	public void die() {
		sprite.setVisible(false);
		body.setLinearVelocity(0.0f, 0.0f);
	}

	@Override
	public void initProperties() {
		// properties
		this.signals = SIGNALTYPE1;
		// body
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
		body.setUserData(DEFINEDUSERDATATYPE1);
		// sprite
		((AnimatedSprite) sprite).animate(100);
		// It stays hidden, and act does nothing, until move shows it.
		sprite.setVisible(false);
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

}
