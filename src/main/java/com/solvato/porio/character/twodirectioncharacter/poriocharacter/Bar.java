/*
 * Goal bar that gives the player the win on contact. A per-frame handler registered in
 * initProperties runs act. On overlap, act releases the bar to fall, stretches a black bar sprite
 * to follow it, calls win and adds 5000 points. setBlackBar must be called before contact, because
 * act uses that sprite directly.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Bar extends PirioObject implements ICharacterAction,IGameConstants{
	
	private Sprite blackBar;
	
	public Sprite getBlackBar() {
		return blackBar;
	}

	public void setBlackBar(Sprite blackBar) {
		this.blackBar = blackBar;
	}

	public Bar(ITextureRegion pTextureRegion, float x, float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex) {
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex);
	}

	public Bar(ITextureRegion pTextureRegion, final float x, final float y, PhysicsWorld world, BaseGameActivity activity,
			short categoryBits, short maskBits, short groupIndex, float density,
			float elasticity, float friction) {
		
		super(pTextureRegion, x, y, world, activity, categoryBits, maskBits, groupIndex, density, elasticity,
				friction);
	}

	
	
	@Override
	public void act() {
		// maincharacter must be a Porio set through putMainCharacter, or the cast and the calls
		// below fail.
		Porio mporio=(Porio)maincharacter;
		Sprite poriosprite=mporio.getMainSprite();
		PorioActivity mactivity=(PorioActivity)activity;
		Game mgame=(Game)(mactivity.getGame());
		if(poriosprite.collidesWith(this.sprite)){
			// Switching to a dynamic body and waking it lets gravity move the bar from this frame
			// on.
			this.body.setType(BodyDef.BodyType.DynamicBody);
			this.body.setAwake(true);
			blackBar.setVisible(true);
			blackBar.registerUpdateHandler(new IUpdateHandler(){
				@Override
				public void onUpdate(float pSecondsElapsed) {
					// Stretches the black bar from its own y down to the bar's vertical centre.
					// For example, blackBar y 100, bar y 300 and height 40 give 300 + 20 - 100 =
					// 220.
					blackBar.setHeight(sprite.getY()+sprite.getHeight()/2-blackBar.getY());
				}

				@Override
				public void reset() {
				}});
			mporio.win();
			mgame.animateBonus(this.sprite.getX(), this.sprite.getY(), 5000);
			mgame.changeScore(5000);
			this.clearUpdateHandler();
		}
		
	}

	@Override
	public void initProperties() {
		this.signals=SIGNALTYPE1;
		this.body.setUserData(DEFINEDUSERDATATYPE1);
		
		((AnimatedSprite)this.sprite).animate(200);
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
