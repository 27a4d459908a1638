/*
 * A fragment that Brick.die launches with brick, which starts the animation and sets the velocity.
 * act runs every frame and retires the crumb through die once its animation is running and its
 * vertical speed is zero. die hides the crumb, zeroes its velocity and moves its body to the
 * origin, leaving it invisible so that Brick.die can claim it again. stop is a second path that
 * halts the crumb and calls die after 0.5 s.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Crum extends PirioObject implements ICharacterAction,
		IGameConstants {

	public Crum(ITextureRegion pTextureRegion, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex);
	}

	@Override
	public void act() {
		if (sprite instanceof AnimatedSprite) {
			AnimatedSprite animatedSprite = (AnimatedSprite) sprite;
			// The running animation marks a crumb that brick has launched; a resting crumb that
			// was never launched is left alone.
			if (animatedSprite.isAnimationRunning()
					&& body.getLinearVelocity().y == 0) {
				die();
			}
		}
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		// A dynamic body is needed so that gravity bends the launch into an arc.
		body.setType(BodyDef.BodyType.DynamicBody);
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
	public void stop() {
		// Halts the crumb at once but hides it only after the half-second delay.
		body.setLinearVelocity(0, 0);
		sprite.registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				die();		
			}
		}));
	}

	@Override
	public void die() {
		if (sprite instanceof AnimatedSprite) {
			AnimatedSprite animatedSprite = (AnimatedSprite) sprite;
			animatedSprite.stopAnimation();
		}
		sprite.setVisible(false);
		body.setLinearVelocity(0, 0);
		// Moves the body to the world origin so that the hidden crumb no longer sits where it
		// stopped.
		body.setTransform(0, 0, 0);
	}

	/**
	 * vY is negative for an upward throw; Brick.die derives it from gravity.
	 */
	public void brick(float vX, float vY) {
		if (sprite instanceof AnimatedSprite) {
			AnimatedSprite animatedSprite = (AnimatedSprite) sprite;
			animatedSprite.animate(150);
		}
		body.setLinearVelocity(vX, vY);
	}
}
