/*
 * An enemy with one life. It wakes when the player comes within 240 px horizontally, then
 * repeatedly leaps while STANDING, once a per-update counter builds up. It switches to its attack
 * animation once the player is within a 100 px box. stop() puts it back to standing, reverses its
 * facing and restores the idle animation for the next leap. A stomp kills it, and contact near its
 * centre kills the player.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;

public class JumpingFish extends TwoDirectionCharacter implements
		ICharacterAction, IGameConstants {

	private static final int SPRITEMOVING = 0;
	private static final int SPRITEATTACKING = 1;
	/**
	 * Records whether the attack animation has started, so act() does not restart it every frame.
	 * stop() resets it.
	 */
	private int spritestate;
	private float timedelay;

	public JumpingFish(TMXTiledMap tmxtilemap, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, Scene scene,
			boolean isCameraUpdated, short categorybit, short maskbit,
			short groupindex) {
		super(tmxtilemap, posX, posY, world, activity, scene, isCameraUpdated,
				categorybit, maskbit, groupindex);
		timedelay = 0f;
		spritestate = SPRITEMOVING;
	}

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		AnimatedSprite animating = (AnimatedSprite) mainSprite;
		if(isActive){
			if(state == STANDING){
				// The counter grows by a fixed 0.05 per update rather than by elapsed time, so a
				// leap comes after about 40 updates.
				timedelay += 0.05f;
				if(timedelay >= 2f){
					jump();
					timedelay = 0f;
				}
			}
		}
		else{
			if(Math.abs(mainSprite.getX() - piriosprite.getX()) < 240f){
				isActive = true;
			}
		}
		if(Math.abs(mainSprite.getY() - piriosprite.getY()) <= 100f
				&& Math.abs(mainSprite.getX() - piriosprite.getX()) <= 100f){
			// The attack animation starts once and stays until stop() resets spritestate.
			if(spritestate == SPRITEMOVING){
				spritestate = SPRITEATTACKING;
				animating.animate(HUMBERGERRUNDURATION,0,3,true);
			}
		}
		if (piriosprite.collidesWith(mainSprite)) {
			if (pirio.getHealth() > 0) {
				// A falling player (positive y velocity) stomps it.
				if(pirio.getBody().getLinearVelocity().y > 0){
					pirio.forcejump(1);
					die();
				} else
					if (Math.abs(piriosprite.getX()
							+ piriosprite.getWidthScaled() / 2 - mainSprite.getX()
							- mainSprite.getWidth() / 2) < 10f)
						pirio.die();
			}
		}

	}

	@Override
	public void initProperties() {
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		body.setUserData(new UserData(SIGNALTYPE1, this));
		mainSprite.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});
	}

	@Override
	public void stop() {
		spritestate = SPRITEMOVING;
		state = STANDING;
		body.setLinearVelocity(0, 0);
		direction = (direction == LEFT_DIRECTION ? RIGHT_DIRECTION : LEFT_DIRECTION);
		mainSprite.setFlippedHorizontal(direction != LEFT_DIRECTION);
		AnimatedSprite sprite = (AnimatedSprite)mainSprite;
		sprite.animate(HUMBERGERRUNDURATION,4,7,true);
	}
	
	@Override
	public void jump(){
		state = JUMPING;
		mainSprite.setFlippedHorizontal(!(direction == LEFT_DIRECTION));
		// A vertical speed of sqrt(2·g·8) is the launch speed that rises 8 physics units against
		// gravity g, and it is made negative. With g = 10 it is about 12.65. The horizontal speed
		// is 4 toward its facing.
		body.setLinearVelocity(direction == LEFT_DIRECTION ? -4f : 4f,(float) - Math
				.sqrt(2 * world.getGravity().y * 8f));
	}

	@Override
	public void die() {
		// Removing the update handlers stops act(). The body is halted and the sprite flipped
		// upside down, but it stays visible.
		health = 0;
		clearUpdateHandler();
		body.setLinearVelocity(0, 0);
		mainSprite.setFlippedVertical(true);
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(),
				100);
		game.changeScore(100);
		
	}

	@Override
	public void forceDie(int direction) {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(),
				100);
		game.changeScore(100);
		mainSprite.setFlippedVertical(true);
		super.forceDie(direction);
		
	}
}
