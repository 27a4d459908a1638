/*
 * Base class for moving characters built from a tiled map. It holds health, the player reference
 * and the signal response, and it provides a shared knockout sequence. Movement actions default to
 * no-ops for subclasses to override. forceDie launches the body as a dynamic body and, two seconds
 * later, deactivates and hides it.
 */
package com.solvato.porio.character.twodirectioncharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.BaseCharacter;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public abstract class TwoDirectionCharacter extends BaseCharacter implements ITwoDirectionCharacter,ICharacterSignal
{
	protected boolean isActive=false;
	/**
	 * Subclass logic such as BongGon.act treats health 0 as dead.
	 */
	protected int health=1;
	protected TwoDirectionCharacter maincharacter;
	public TwoDirectionCharacter(TMXTiledMap tmxtilemap, float initX, float initY,PhysicsWorld world,
			BaseGameActivity activity, Scene mainScene,boolean isCameraUpdated, short categoryBits, short maskBits, short groupIndex)
	{
		super(tmxtilemap, initX, initY,world, activity,mainScene,isCameraUpdated, categoryBits, maskBits,groupIndex);
		initProperties();
		
	}
	public abstract void initProperties();
	
	public int getHealth()
	{
		return health;
	}
	public void addHealth(int bonus)
	{
		health+=bonus; 
	}
	public void moveleft(){}
	public void moveright(){}
	public void jump(){}
	public void stop(){} 
	public void attack(){}
	public void die(){}
    
    public void putMainCharacter(TwoDirectionCharacter maincharacter){
    	this.maincharacter=maincharacter;
    }
    
    public int sendSignal(int receiveSignal){
		return signals[receiveSignal];
	}
    
    public void receiveSignal(int signal){
		switch(signal){
		case STANDABLE:
			// A STANDABLE signal only halts a character that is not MOVING, so a walking character
			// keeps walking.
			if(state!=MOVING){
				state=STANDING;
				stop();
			}
			break;
		}

	}
    
    public void forceDie(int directionMove){
    	setNoMaskbit();
    	health=0;
    	body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
		// The vertical speed is sqrt(2·g·0.5), the speed that rises 0.5 physics units against
		// gravity. With a gravity y of 10 it is about -3.16. A negative gravity y would give NaN.
		body.setLinearVelocity(directionMove==LEFT_DIRECTION?-2:2,(float)(-Math.sqrt(2*world.getGravity().y*0.5f)));
		mainSprite.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// The body is deactivated first so that Box2D stops colliding it before the
				// sprites are hidden.
				body.setActive(false);
				hideAll();
				clearUpdateHandler();
				setIgnoreUpdate(true);
			}
		}));
    }
    
}
