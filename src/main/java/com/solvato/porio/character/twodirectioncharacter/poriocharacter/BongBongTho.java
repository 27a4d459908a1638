/*
 * Short-lived bubble that stays hidden until turn places it. It then floats up-left and hides
 * itself again after about five seconds. A one-second repeating timer counts ticks only while the
 * sprite is visible. At five ticks it hides the sprite, stops the body and moves it to the origin.
 * No per-frame handler is registered, and act is empty.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class BongBongTho extends PirioObject implements ICharacterAction,IGameConstants{
	
	/**
	 * The initializer runs after initProperties, which does no harm because the timer only reads
	 * count later.
	 */
	float count=0;
	public BongBongTho(ITextureRegion pTextureRegion, float x, float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex);
	}

	public BongBongTho(ITextureRegion pTextureRegion, final float x, final float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex, float density,
			float elasticity, float friction) {
		
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex, density, elasticity,
				friction);
	}

	
	@Override
	public void act() {
		
	}

	@Override
	public void initProperties() {
		Random nrandom=new Random();
		// The scale ranges from 0 to 1.2 in steps of 0.05, the same as BongBong, but it is not
		// stored.
		float scale=nrandom.nextInt(25)*0.05f;
		this.sprite.setScale(scale);
		this.signals=SIGNALTYPE1;
		this.body.setUserData(DEFINEDUSERDATATYPE1);
		this.body.setType(BodyDef.BodyType.KinematicBody);
		this.sprite.setVisible(false);
		this.sprite.registerUpdateHandler(new TimerHandler(1,true,new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(sprite.isVisible()){
					count++;
					
					// The timer's phase does not depend on turn, so the fifth tick comes between 4
					// and 5 seconds after the sprite is shown.
					if(count>=5){
						count=0;
						sprite.setVisible(false);
						body.setLinearVelocity(0,0);
						body.setTransform(0,0,0);
					}
				}
			}
			
		}));
	}
	
	/**
	 * turn can be called again while the bubble is visible; count restarts at the new position,
	 * with x and y in pixels divided by 32.
	 */
	public void turn(float x,float y){
		count=0;
		body.setTransform(x/32,y/32,0);
		body.setLinearVelocity(-0.05f,(float)(-Math.sqrt(2*world.getGravity().y*0.05f)));
		this.sprite.setVisible(true);
	}


}
