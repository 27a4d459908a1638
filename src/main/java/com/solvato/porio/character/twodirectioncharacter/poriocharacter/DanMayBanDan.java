/*
 * Runs a spinning projectile that stays hidden until move launches it up and to the left. Box2D
 * then carries it, and act, called every frame, gives it a fresh upward push whenever its vertical
 * speed is exactly 0. act also hides it when it stalls horizontally or gets more than 240 px from
 * Porio, and kills Porio on close contact. die only hides and stops the body, so a later move call
 * can reuse the same object.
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

public class DanMayBanDan extends PirioObject implements ICharacterAction, IGameConstants {
	// ===========================================================
	// Constructors
	// ===========================================================
	public DanMayBanDan(ITextureRegion pTextureRegion, float initX, float initY, PhysicsWorld physicsworld,
            BaseGameActivity basegameactivity, short categorybit, short maskbit, short groupindex) {
		super(pTextureRegion, initX, initY, physicsworld, basegameactivity, categorybit, maskbit, groupindex);
	}

	public DanMayBanDan(ITextureRegion pTextureRegion, float initX, float initY, PhysicsWorld physicsworld,
            BaseGameActivity basegameactivity, short categorybit, short maskbit, short groupindex, float density,
			 float elasticity, float friction) {
		super(pTextureRegion, initX, initY, physicsworld, basegameactivity, categorybit, maskbit, groupindex, density,
				elasticity, friction);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void act() {
		// A hidden projectile is idle: the bounce, range and contact checks below are skipped
		// until move shows it again.
		if (sprite.isVisible() == false)
			return;
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		// From v² = 2gh, -sqrt(2 · g · 1) is the speed that lifts the body 1 physics-world unit
		// against gravity. For g = 9.8 that is about -4.43. The expression needs gravity's y
		// component to be non-negative.
		if (body.getLinearVelocity().y == 0) {
			body.setLinearVelocity(body.getLinearVelocity().x,
			(float) -Math.sqrt(2 * world.getGravity().y * 1));
		}
		// A horizontal speed of exactly 0 means something stopped it; the ±240 px window around
		// Porio's x limits its range.
		if(body.getLinearVelocity().x == 0 || sprite.getX()<piriosprite.getX()-240 || sprite.getX()>piriosprite.getX()+240){
			die();
		}
		// Contact counts only when Porio's x is within 3 px of the projectile's x, on top of the
		// bounding-box overlap.
		if (piriosprite.collidesWith(sprite)
				&& Math.abs(piriosprite.getX() - sprite.getX()) <= 3) {
			pirio.die();
		}
	}
	
	@Override
	public void move() {
		// Fixed leftward launch speed; the body keeps it until a collision changes it.
		float vX = -6f;
		sprite.setVisible(true);
		// g · 2 · 2 equals 2 · g · 2, so the launch reaches 2 units, twice the height of a bounce
		// in act; with g = 9.8 the start speed is about -6.26.
		body.setLinearVelocity(vX, (float) -Math.sqrt(world.getGravity().y * 2*2));
	}
	
	@Override
	public void die() {
		// The body is stopped but not removed, so move can launch the same object again.
		sprite.setVisible(false);
		body.setLinearVelocity(0f, 0f);
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
		body.setUserData(DEFINEDUSERDATATYPE1);
		// Starts hidden, so act returns at once until move is called.
		sprite.setVisible(false);
		final RotationModifier rm = new RotationModifier(1.5f, 0f, 360f);
		sprite.registerEntityModifier(rm);
		// The handler runs every frame: it restarts the 1.5 s spin when it ends and then calls
		// act.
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
