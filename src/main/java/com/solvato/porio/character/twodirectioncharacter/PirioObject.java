/*
 * Base class for map objects that take part in the signal protocol. Each constructor hands its
 * texture and physics settings to BaseObject, then calls the subclass's initProperties. That
 * method sets the signals, the body user data and the per-frame handlers. putMainCharacter
 * supplies the player character that subclasses read in act, so it must be called before the first
 * update.
 */
package com.solvato.porio.character.twodirectioncharacter;

import com.solvato.porio.character.BaseObject;

import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public abstract class PirioObject extends BaseObject implements ICharacterSignal,IPirioObject {
	protected boolean isActive=false;
	protected TwoDirectionCharacter maincharacter;
	public PirioObject(ITextureRegion pTextureRegion, float x, float y,PhysicsWorld world, BaseGameActivity activity, short categoryBits,
			short maskBits, short groupIndex) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex);
		// initProperties runs after super returns but before the subclass's own field
		// initializers, so an initialized subclass field would overwrite a value set there.
		initProperties();
	}

	public PirioObject(ITextureRegion pTextureRegion, float x, float y,PhysicsWorld world, BaseGameActivity activity, short categoryBits,
			short maskBits, short groupIndex, float density, float elasticity,
			float friction) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex, density, elasticity,
				friction);
		initProperties();
	}

	public PirioObject(ITextureRegion pTextureRegion, float x, float y,PhysicsWorld world, BaseGameActivity activity, short categoryBits,
			short maskBits, short groupIndex, boolean ispolygon) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex, ispolygon);
		initProperties();
	}
	

    public abstract void initProperties();
    
    public void putMainCharacter(TwoDirectionCharacter maincharacter){
    	this.maincharacter=maincharacter;
    }
	

	public void stop(){
		
	}

	public void die(){
		
	}
	public void move(){
		
	}
	
	/**
	 * receiveSignal must be 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public int sendSignal(int receiveSignal){
		return signals[receiveSignal];
	}
	
	public void receiveSignal(int signal){
		switch(signal){
		case STANDABLE:
			stop();
			
			break;
		}

	}
}
