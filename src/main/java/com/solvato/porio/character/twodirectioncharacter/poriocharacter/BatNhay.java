/*
 * Springboard that bounces the player. Every frame, act looks for a landing: the sprites overlap,
 * the player's vertical velocity is positive, and the player's vertical midpoint is past the
 * board's y. On a landing it calls forcejump(7), plays a jump sound, and runs the board animation
 * once before returning to frame 0.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class BatNhay extends PirioObject implements ICharacterAction,IGameConstants{
	
	public BatNhay(ITextureRegion pTextureRegion, float x, float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex) {
		super(pTextureRegion, x, y,world, activity, categoryBits, maskBits, groupIndex);
	}

	public BatNhay(ITextureRegion pTextureRegion, final float x, final float y,PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex, float density,
			float elasticity, float friction) {
		super(pTextureRegion, x, y,world, activity, categoryBits, maskBits, groupIndex, density, elasticity,
				friction);
	}

	
	
	@Override
	public void act() {
		final Porio mporio=(Porio)maincharacter;
		Sprite poriosprite=mporio.getMainSprite();
		// Declared final so that the animation listener below can use it.
		final AnimatedSprite msprite=(AnimatedSprite)sprite;
		PorioActivity activityinstance=(PorioActivity)activity;
		
		// For example, board y 200, player y 170 and height 64 give a midpoint of 202, which is
		// greater than 200, so a player with positive vertical velocity triggers the bounce. A
		// velocity of 0 or less never does.
		if(poriosprite.collidesWith(sprite)&&
				mporio.getBody().getLinearVelocity().y>0&&(poriosprite.getY()+poriosprite.getHeight()/2)>msprite.getY()){
			mporio.forcejump(7);
			activityinstance.getPorioMusic().turnSound("jump.ogg");
			// Plays at 100 ms per frame without looping; only the finish callback does anything.
			msprite.animate(100,false,new AnimatedSprite.IAnimationListener(){

				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
					
				}

				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {
					
				}

				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex, int pNewFrameIndex) {
					
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					// Returns to frame 0, ready for the next landing.
					msprite.stopAnimation(0);
				}});
		}
	}

	@Override
	public void initProperties() {
		this.signals=SIGNALTYPE1;
		this.body.setUserData(DEFINEDUSERDATATYPE1);
		// Unlike Bar, this sprite is not animated at start; it only plays when act detects a
		// landing.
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
