/*
 * Drives a spinning, bouncing object that kills Porio on a close hit. move shows it and throws it
 * sideways and upward. The update handler from initProperties keeps it spinning and calls act
 * every frame. act bounces it, hides it through die when it stops or leaves the 240 px window
 * around Porio, and calls Porio's die when their x positions nearly match.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class RiuBoss extends PirioObject implements ICharacterAction,
		IGameConstants {

	public RiuBoss(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex);
	}

	public RiuBoss(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex, float density, float elasticity,
			float friction) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex, density, elasticity, friction);
	}

	@Override
	public void act() {
		if (!sprite.isVisible())
			return;
		final Porio pirio = (Porio) maincharacter;
		final Sprite piriosprite = pirio.getMainSprite();
		// At zero vertical speed it gets -sqrt(2·g·1), so a gravity y of 8 gives -4.
		if (body.getLinearVelocity().y == 0.0f)
			body.setLinearVelocity(body.getLinearVelocity().x,
					(float) -Math.sqrt(2 * world.getGravity().y * 1.0f));
		if (body.getLinearVelocity().x == 0.0f
				|| sprite.getX() < piriosprite.getX() - 240.0f
				|| sprite.getX() > piriosprite.getX() + 240.0f)
			die();
		// Overlap alone is not enough: the two sprites' x positions must also be within 3 px of
		// each other.
		if (piriosprite.collidesWith(sprite) && Math.abs(piriosprite.getX()-sprite.getX())<=3)
			pirio.die();
	}

	@Override
	public void move() {
		// An unflipped sprite goes toward -x at 5, and a flipped one toward +x.
		float vX = 5.0f;
		if (!sprite.isFlippedHorizontal()) {
			vX *= -1.0f;
		}
		sprite.setVisible(true);
		// The launch uses -sqrt(2·g·2), the kinematic speed for twice the height of act's bounce.
		// A gravity y of 8 gives about -5.66.
		body.setLinearVelocity(vX,
				(float) -Math.sqrt(world.getGravity().y * 2 * 2));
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
		sprite.setVisible(false);
		// One full turn takes 1.5 s. The handler below resets and re-registers the modifier each
		// time it finishes, so the spin never stops.
		final RotationModifier rm = new RotationModifier(1.5f, 0, 360);
		sprite.registerEntityModifier(rm);
		sprite.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (rm.isFinished()) {
					rm.reset();
					sprite.registerEntityModifier(rm);
				}
				act();
			}
		});
	}

}
