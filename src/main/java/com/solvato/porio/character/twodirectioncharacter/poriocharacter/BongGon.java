/*
 * Walking enemy that wakes when the player comes within 240 pixels horizontally, then walks back
 * and forth, turning whenever its x velocity reaches exactly 0. act runs every frame from a
 * handler on the "bonggon" sprite and does nothing once health is 0. A player touching it with
 * positive vertical velocity bounces and kills it. Contact within 2 pixels otherwise kills the
 * player.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class BongGon extends TwoDirectionCharacter implements ICharacterAction,IGameConstants{

	public BongGon(TMXTiledMap tmxtilemap, float initX, float initY, PhysicsWorld world, BaseGameActivity activity,
			Scene mainScene,boolean isCameraUpdated, short categoryBits, short maskBits, short groupIndex) {
		super(tmxtilemap, initX, initY,world,activity,mainScene,isCameraUpdated,categoryBits,maskBits,groupIndex);
	}

	@Override
	public void initProperties() {
		this.direction=RIGHT_DIRECTION;
		this.state=STANDING;
		this.signals=SIGNALTYPE1;
		this.health=1;
		
		// Unlike the shared DEFINEDUSERDATATYPE constants, this UserData is also given the enemy
		// itself.
		this.body.setUserData(new UserData(SIGNALTYPE1,this));
		this.sprites.get("bonggon").registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}

			@Override
			public void reset() {
			}});
	}
	
	@Override
	public void act(){
		// Both die and forceDie set health to 0, so this guard ends all movement and contact
		// checks after either one.
		if(health>0){
			Porio mporio=(Porio)maincharacter;
			Sprite poriosprite=mporio.getMainSprite();
			Sprite bonggonsprite=this.sprites.get("bonggon");
			PorioActivity mactivity=(PorioActivity)activity;
			if(isActive){
				// The first active frame always starts walking left.
				if(state==STANDING){
					moveleft();
				}
				float velocityx=this.body.getLinearVelocity().x;
				// moveleft has just set the x velocity to -2, so the first frame never reverses.
				// Later, an x velocity of exactly 0, such as after hitting a wall, flips the
				// direction.
				if(velocityx==0){
					if(this.direction==LEFT_DIRECTION){
						moveright();
					}else{
						moveleft();
					}
				}
			}else{
				if (Math.abs(bonggonsprite.getX() - poriosprite.getX()) < 240) {
					isActive = true;
				}
			}
			// Skipped while the player's health is 0, so a dead player neither stomps the enemy
			// nor dies again.
			if(poriosprite.collidesWith(bonggonsprite)&&(mporio.getHealth()>0)){
				float porioVY=mporio.getBody().getLinearVelocity().y;
				if(porioVY>0){
					mporio.forcejump(1);
					die();
					mactivity.getPorioMusic().turnSound("kick.wav");
				}else{
					// Without positive vertical velocity, the player dies only when the x
					// positions are less than 2 pixels apart.
					if(Math.abs(poriosprite.getX()-bonggonsprite.getX())<2){
						mporio.die();
					}
				}
				
			}
		}
	}
	
	@Override
	public void moveright(){
		float vY=this.body.getLinearVelocity().y;
		this.direction=RIGHT_DIRECTION;
		this.body.setLinearVelocity(2,vY);
		
		AnimatedSprite animatedSprite=((AnimatedSprite)sprites.get("bonggon"));
		animatedSprite.setFlippedHorizontal(true);
		// Only the first move from STANDING starts the loop over frames 0 to 3; later turns just
		// flip the sprite.
		if(state==STANDING){
			state=MOVING;
			if(!animatedSprite.isAnimationRunning()){
				animatedSprite.animate(BONGGONRUNDURATION,0,3,true);
			}
		}
	}
	@Override
	public void moveleft(){
		float vY=this.body.getLinearVelocity().y;
		this.direction=LEFT_DIRECTION;
		this.body.setLinearVelocity(-2,vY);

		AnimatedSprite animatedSprite=((AnimatedSprite)sprites.get("bonggon"));
		animatedSprite.setFlippedHorizontal(false);
		if(state==STANDING){
			state=MOVING;
			if(!animatedSprite.isAnimationRunning()){
				animatedSprite.animate(BONGGONRUNDURATION,0,3,true);
			}
		}
		
	}
	
	@Override
	public void stop(){
		// Keeps the vertical velocity so the enemy still falls while halted.
		float vY=this.body.getLinearVelocity().y;
		this.body.setLinearVelocity(0,vY);
	}

    @Override
    public void forceDie(int directionMove){
    	PorioActivity mactivity=(PorioActivity)activity;
		AnimatedSprite sprite=((AnimatedSprite)sprites.get("bonggon"));
		Game mgame=(Game)(mactivity.getGame());
		mgame.animateBonus(sprite.getX(), sprite.getY(), 100);
		mgame.changeScore(100);
		// Flipped upside down before the inherited fall sequence starts.
		sprite.setFlippedVertical(true);
		super.forceDie(directionMove);
    }
	@Override
	public void die(){
		PorioActivity mactivity=(PorioActivity)activity;
		AnimatedSprite sprite=((AnimatedSprite)sprites.get("bonggon"));
		Game mgame=(Game)(mactivity.getGame());
		mgame.animateBonus(sprite.getX(), sprite.getY(), 100);
		mgame.changeScore(100);
		
		this.clearUpdateHandler();
		stop();
		// Zeroing health before the delay makes act skip this enemy during the half second before
		// removal.
		health=0;
		// Holds frame 4 during the 0.5-second delay.
		sprite.stopAnimation(4);
		sprite.registerEntityModifier(new DelayModifier(0.5f,new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				hideAll();
				setIgnoreUpdate(true);
				detachfromworld();
			}
		}));
	}
}
