/*
 * A hazard that spins without end and, once the player's sprite comes within 240 px horizontally,
 * jumps straight up after resting on the ground for a while. Each frame it restarts the rotation
 * when it has finished and then runs act. act kills the player when their sprites overlap and are
 * nearly aligned, and it counts rest time to time the jumps.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class CucKemLua extends PirioObject implements ICharacterAction,
		IGameConstants {
	/**
	 * Rest counter in steps of 0.05 per frame, so it counts frames rather than seconds: 5 / 0.05 =
	 * 100 frames at zero vertical speed.
	 */
	private float delay = 0;
	public CucKemLua(ITextureRegion pTextureRegion, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex);		
	}

	public CucKemLua(ITextureRegion pTextureRegion, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupindex, float density, float elasticity, float friction) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex,
				density, elasticity, friction);
	}
	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		if (piriosprite.collidesWith(sprite)) {
			// Only a near-aligned overlap, within 3 px in x, kills the player.
			if (Math.abs(piriosprite.getX() - sprite.getX()) <= 3) {				
				pirio.die();
			}
		}
		if (isActive) {
			if (body.getLinearVelocity().y == 0) {
				delay += 0.05f;
				// Jump periodically while resting on the ground
				if (delay >= 5) {
					// sqrt(2*g*9) is the upward launch speed that rises 9 units; for example, with
					// g=10 it is about 13.4, and the negative sign sends the body up.
					body.setLinearVelocity(0, (float) -Math.sqrt(2 * world.getGravity().y * 9));
					delay = 0;
				}
			}
		} else {
			if (Math.abs(piriosprite.getX() - sprite.getX()) < 240) {
				isActive = true;
			}
		}
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		body.setType(BodyDef.BodyType.DynamicBody);
		((AnimatedSprite) sprite).animate(200, true);
		// One full turn over 3 s; the update handler below reuses this same modifier instance.
		RotationModifier rm=new RotationModifier(3, 0, 360);
		sprite.registerEntityModifier(rm);
		sprite.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Resetting and re-registering the finished modifier keeps the rotation looping.
				if(rm.isFinished()){
					rm.reset();
					sprite.registerEntityModifier(rm);
				}
				act();
			}
		});
	}

}
