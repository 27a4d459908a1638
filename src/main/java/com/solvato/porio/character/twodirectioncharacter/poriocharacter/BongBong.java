/*
 * Bubble that moves toward negative y at a constant speed and is put back at its start once it
 * passes y -320. initProperties gives each bubble a random scale and reset period. It also makes
 * the body kinematic so gravity does not slow it, and it registers a reset timer plus a per-frame
 * act check. Only bubbles marked through setEvil can kill the player.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class BongBong extends PirioObject implements ICharacterAction,IGameConstants{
	private boolean isEvil=false;
	/**
	 * Has no field initializer, so the value that initProperties sets during construction is kept.
	 */
	private float scale;
	
	public BongBong(ITextureRegion pTextureRegion, float x, float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex);
	}

	public BongBong(ITextureRegion pTextureRegion, final float x, final float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex, float density,
			float elasticity, float friction) {
		
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex, density, elasticity,
				friction);
	}

	
	public boolean isEvil() {
		return isEvil;
	}

	public void setEvil(boolean isEvil) {
		this.isEvil = isEvil;
	}

	@Override
	public void act() {
		if(isEvil){
			Porio mporio=(Porio)maincharacter;
			Sprite poriosprite=mporio.getMainSprite();
			// Kills only when the x positions differ by less than 3 pixels and the scale is at
			// least 0.8. nextInt(25)*0.05f gives that for 9 of its 25 results, 16 through 24.
			if(sprite.isVisible()&&poriosprite.collidesWith(sprite)&&Math.abs(sprite.getX()-poriosprite.getX())<3&&this.scale>=0.8f){
				mporio.die();
			}
		}
		
	}

	@Override
	public void initProperties() {
		Random nrandom=new Random();
		float timedelay = nrandom.nextInt(15)*1.0f;
		// nextInt(15) yields 0 to 14, and 0 becomes 10, so the timer period is 1 to 14 seconds.
		if(timedelay==0)
			timedelay=10;
		// The scale ranges from 0 to 1.2 in steps of 0.05.
		scale=nrandom.nextInt(25)*0.05f;
		this.sprite.setScale(scale);
		this.signals=SIGNALTYPE1;
		this.body.setType(BodyDef.BodyType.KinematicBody);
		this.body.setUserData(DEFINEDUSERDATATYPE1);
		// Kinematic bodies ignore gravity, so this speed stays constant until the next reset.
		this.body.setLinearVelocity(0,(float)(-Math.sqrt(2*world.getGravity().y*0.05f)));
		

		this.sprite.setAlpha(0.5f);
		this.sprite.registerUpdateHandler(new TimerHandler(timedelay,true,new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// This check runs only when the timer fires, so a bubble can pass -320 by up to
				// one period before it resets. Positions are converted at 32 pixels per physics
				// unit.
				if(sprite.getY()<-320){
					body.setTransform(initX/32,initY/32,0);
					// The relaunch uses a height of 0.1 instead of 0.05, so bubbles move about √2
					// times faster after their first reset.
					body.setLinearVelocity(0,(float)(-Math.sqrt(2*world.getGravity().y*0.1)));
				}
				
			}
			
		}));
		this.sprite.registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}

			@Override
			public void reset() {
			}});
	}

	

}
