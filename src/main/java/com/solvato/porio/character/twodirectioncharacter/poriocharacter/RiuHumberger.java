/*
 * Drives a spinning, bouncing object that can kill Porio. move shows it and throws it sideways and
 * upward. The update handler from initProperties restarts the 3 s spin when it ends and calls act
 * every frame. act gives a new bounce at zero vertical speed, retires the object through die when
 * it stops or strays 240 px from Porio, and kills a living Porio when their x positions nearly
 * match.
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

public class RiuHumberger extends PirioObject implements ICharacterAction,
		IGameConstants {

	public RiuHumberger(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit,
				maskbit, groupindex);
	}

	public RiuHumberger(ITextureRegion pTextureRegion, float posX, float posY,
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
		// A vertical speed of zero gets -sqrt(2·g·1), so a gravity y of 8 gives -4.
		if (body.getLinearVelocity().y == 0.0f)
			body.setLinearVelocity(body.getLinearVelocity().x,
					(float) -Math.sqrt(2 * world.getGravity().y * 1.0f));
		// Zero x speed means something blocked it, and the 240 px window keeps it near Porio.
		if (body.getLinearVelocity().x == 0.0f
				|| sprite.getX() < piriosprite.getX() - 240.0f
				|| sprite.getX() > piriosprite.getX() + 240.0f)
			die();
		// The health check keeps die from being called again on a Porio already at zero health.
		// The 3 px check asks for near-exact alignment, not just overlap.
		if (piriosprite.collidesWith(sprite) && pirio.getHealth()>0 && Math.abs(piriosprite.getX()-sprite.getX())<=3)
			pirio.die();
	}

	@Override
	public void move() {
		// An unflipped sprite heads toward -x at 5, and a flipped one toward +x.
		float vX = 5.0f;
		if (!sprite.isFlippedHorizontal()) {
			vX *= -1.0f;
		}
		sprite.setVisible(true);
		// The launch speed -sqrt(2·g·2) gives about -5.66 at a gravity y of 8.
		body.setLinearVelocity(vX,
				(float) -Math.sqrt(world.getGravity().y * 2 * 2));
	}

	@Override
	public void die() {
		sprite.setVisible(false);
		body.setLinearVelocity(0.0f, 0.0f);
		// The body is also placed at physics position (0, 0) with zero angle. move does not
		// reposition it.
		body.setTransform(0, 0, 0);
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
		// One turn every 3 s, restarted by the handler below whenever it finishes.
		final RotationModifier rm = new RotationModifier(3f, 0, 360);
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
