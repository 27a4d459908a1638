/*
 * An enemy that stays idle until the player's sprite comes within 240 pixels horizontally, then
 * walks back and forth at speed 2 and fires projectiles from its riuboss pool. initProperties
 * hangs two handlers on the sprite. A 0.1 s repeating timer drives the attack cycle, and a
 * per-frame handler calls act, which handles activation and turning and can kill the player. die
 * and forceDie both award 100 points; die then waits 0.5 s before hiding the boss and detaching it
 * from the world. The pool must be set through setRiuboss before attack runs, because attack
 * iterates it.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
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

public class Boss extends TwoDirectionCharacter implements ICharacterAction,
		IGameConstants {
	/**
	 * Projectile pool; a sprite that is not visible marks a free projectile that attack may reuse.
	 */
	private ArrayList<RiuBoss> riuboss;

	public Boss(TMXTiledMap tmxtilemap, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, Scene scene, boolean isCameraUpdated,
			short categorybit, short maskbit, short groupindex) {
		super(tmxtilemap, posX, posY, world, activity, scene, isCameraUpdated,
				categorybit, maskbit, groupindex);
	}

	public ArrayList<RiuBoss> getRiuboss() {
		return riuboss;
	}

	public void setRiuboss(ArrayList<RiuBoss> riuboss) {
		this.riuboss = riuboss;
	}

	@Override
	public void attack() {
		// Fires only the first invisible projectile; if every sprite is visible, nothing is fired
		// on this tick.
		for (RiuBoss pfb : riuboss) {
			if (!pfb.getSprite().isVisible()) {
				pfb.getSprite().setFlippedHorizontal(direction != LEFT_DIRECTION);
				// Converts pixels to physics units by dividing by 32, spawning at the left edge
				// when facing left and at the right edge otherwise, at half height. Example:
				// x=320, width 64, y=96, height 64, facing right gives (384/32, 128/32) = (12, 4).
				pfb.getBody().setTransform(
						(mainSprite.getX() + (direction == LEFT_DIRECTION ? 0 : mainSprite.getWidth()))
								/ 32.0f, (mainSprite.getY() + mainSprite
								.getHeight() / 2)
								/ 32.0f, 0);
				pfb.move();
				break;
			}
		}
	}

	@Override
	public void initProperties() {
		this.direction = RIGHT_DIRECTION;
		this.state = STANDING;
		this.signals = SIGNALTYPE1;
		this.health = 1;
		this.body.setUserData(new UserData(SIGNALTYPE1, this));
		// While active, count grows by 0.1 each tick; from about 4 up to the tick that reaches 5
		// it calls attack every tick before resetting, so each 5 s cycle ends in a burst of
		// roughly ten shots, each using the next free projectile.
		mainSprite.registerUpdateHandler(new TimerHandler(0.1f, true,
				new ITimerCallback() {

					float count = 0;

					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						if (isActive) {
							count += 0.1f;
							if (count >= 4)
								attack();
							if (count >= 5)
								count = 0;
						}
					}
				}));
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
	public void act() {
		Porio porio = (Porio) maincharacter;
		Sprite Poriosprite = porio.getMainSprite();
		if (isActive) {
			// On the first active frame the state is still STANDING, so moveleft starts the walk
			// and switches to MOVING; after that only the zero-velocity check below changes
			// direction.
			if (state == STANDING) {
				moveleft();
			}
			// Whenever horizontal speed reads exactly zero, the boss reverses direction.
			if (body.getLinearVelocity().x == 0) {
				if (direction == LEFT_DIRECTION) {
					moveright();
				} else {
					moveleft();
				}
			}
		} else {
			// Activation depends only on horizontal distance, and nothing here ever clears
			// isActive again.
			if (Math.abs(mainSprite.getX() - Poriosprite.getX()) < 240) {
				isActive = true;
			}
		}
		// The player dies only when the sprites overlap and their x positions are within 2 px, so
		// a glancing overlap is harmless; the health check keeps die from being called on an
		// already dead player.
		if (Poriosprite.collidesWith(mainSprite)&&porio.getHealth()>0) {
			if(Math.abs(Poriosprite.getX()-mainSprite.getX())<2){
				porio.die();
			}
		}
	}

	@Override
	public void moveright() {
		// Keeps the current vertical velocity so that gravity is not cancelled by a horizontal
		// change.
		float vY = body.getLinearVelocity().y;
		direction = RIGHT_DIRECTION;
		body.setLinearVelocity(2, vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		animatedSprite.setFlippedHorizontal(true);
		// The walk animation starts only on the STANDING to MOVING transition; later turns just
		// flip the sprite.
		if (state == STANDING) {
			state = MOVING;
			if (!animatedSprite.isAnimationRunning())
				animatedSprite.animate(150, true);
		}
	}

	@Override
	public void moveleft() {
		float vY = body.getLinearVelocity().y;
		direction = LEFT_DIRECTION;
		body.setLinearVelocity(-2, vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		animatedSprite.setFlippedHorizontal(false);
		if (state == STANDING) {
			state = MOVING;
			if (!animatedSprite.isAnimationRunning())
				animatedSprite.animate(150, true);
		}
	}

	@Override
	public void stop() {
		float vY = body.getLinearVelocity().y;
		body.setLinearVelocity(0, vY);
	}

	@Override
	public void forceDie(int directionmove) {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		game.animateBonus(mainSprite.getX(), mainSprite.getY(), 100);
		game.changeScore(100);
		// Turns the sprite upside down before the superclass handles the rest of the forced death.
		mainSprite.setFlippedVertical(true);
		super.forceDie(directionmove);
	}

	@Override
	public void die() {
		PorioActivity porioActivity = (PorioActivity) activity;
		AnimatedSprite sprite = (AnimatedSprite) mainSprite;
		Game game = (Game) porioActivity.getGame();
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		// Clearing the handlers stops both the attack timer and act before the death delay runs.
		this.clearUpdateHandler();
		this.stop();
		this.health = 0;
		sprite.stopAnimation();
		// After 0.5 s the boss is hidden, excluded from updates and removed from the physics
		// world.
		sprite.registerEntityModifier(new DelayModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						hideAll();
						setIgnoreUpdate(true);
						detachfromworld();
					}
				}));
	}

}
