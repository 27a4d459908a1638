/*
 * Drives an object that hands itself over to physics after Porio touches it. The update handler
 * from initProperties calls act every frame. act calls die on the first frame the two sprites
 * overlap while Porio's vertical speed is zero or positive. die clears the handlers so it runs
 * only once, and after 0.15 s it makes the body dynamic and awake.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Thanh extends PirioObject implements ICharacterAction,
		IGameConstants {

	public Thanh(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex);
	}

	public Thanh(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex, float density, float elasticity,
			float friction) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex, density, elasticity, friction);
	}

	@Override
	public void act() {
		Porio porio = (Porio) maincharacter;
		Sprite poriosprite = porio.getMainSprite();
		// A negative vertical speed for Porio does not trigger it, but zero does.
		if (sprite.collidesWith(poriosprite)
				&& porio.getBody().getLinearVelocity().y >= 0)
			die();
	}

	@Override
	public void initProperties() {
		// properties
		this.signals = SIGNALTYPE1;
		// No body type is set here. die is where the body becomes dynamic.
		body.setUserData(DEFINEDUSERDATATYPE2);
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
	public void die() {
		// Clearing the handlers first stops act from calling die again on later overlapping
		// frames.
		sprite.clearUpdateHandlers();
		// The body switch waits 0.15 s after the touch.
		sprite.registerEntityModifier(new DelayModifier(0.15f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// As a dynamic, awake body it responds to gravity from the next physics
						// step.
						body.setType(BodyDef.BodyType.DynamicBody);
						body.setAwake(true);
					}
				}));
	}
}
