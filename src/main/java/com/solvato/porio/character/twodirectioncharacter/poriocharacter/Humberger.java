/*
 * Drives an enemy with two live stages kept in health. At 2 it waits until the player comes within
 * 240 units horizontally, then walks at speed 2 and turns whenever blocked; a stomp from above
 * drops it to 1, where it stops and waits. Touching it at 1 launches it at speed 6, and while
 * moving it knocks out any other character it overlaps; a second stomp brings health to 0 and
 * removes it. initProperties registers a per-frame handler on the humberger sprite that calls act.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.Hashtable;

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

public class Humberger extends TwoDirectionCharacter implements
		ICharacterAction, IGameConstants {

	public Humberger(TMXTiledMap tmxtilemap, float posx, float posy,
			PhysicsWorld world, BaseGameActivity activity, Scene scene,
			boolean isCameraUpdated, short categorybit, short maskbit,
			short groupindex) {
		super(tmxtilemap, posx, posy, world, activity, scene,
				isCameraUpdated, categorybit, maskbit, groupindex);
	}

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();
		Sprite turtlesprite = sprites.get("humberger");
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		Hashtable<String, ArrayList<TwoDirectionCharacter>> characters = game
				.getCharacters();

		// Walking stage: it starts moving left from standing and reverses when horizontal speed
		// hits zero, meaning a wall stopped it.
		if(health == 2){
			if (isActive) {
				if (state == STANDING)
					moveleft();
				if (body.getLinearVelocity().x == 0)
					if (direction == LEFT_DIRECTION)
						moveright();
					else
						moveleft();
	
			} else {
				// Until then it stays put; activation needs the player within 240 units
				// horizontally.
				if (Math.abs(turtlesprite.getX() - piriosprite.getX()) < 240
						&& health == 2)
					isActive = true;
			}
		}

		if (piriosprite.collidesWith(turtlesprite) && pirio.getHealth() > 0) {

			if (health == 2) {// humberger mode
				// Positive vertical speed means the player is falling, which counts as a stomp:
				// the player bounces and this enemy loses a stage. Otherwise a side contact kills
				// the player only when the two x positions are within 2 units.
				if (pirio.getBody().getLinearVelocity().y > 0) {
					pirio.forcejump(1);
					die();
					pirioActivity.getPorioMusic().turnSound("kick.wav");
				} else if (Math.abs(piriosprite.getX() - turtlesprite.getX()) < 2)
					pirio.die();
			} else {// moving turtle mode
				// A resting stage-1 enemy is launched by any touch and does not hurt the player
				// here.
				if (!isActive) {
					isActive = true;
					float piriovX = pirio.getBody().getLinearVelocity().x;
					if (pirio.getBody().getLinearVelocity().y > 0) {
						// if touching his head
						pirio.forcejump(1);
						// A stomp sends it away from the side the player landed on, so a player at
						// or right of the enemy's centre sends it left. A side touch sends it the
						// way the player is moving, or right when the player is still.
						if (piriosprite.getX() >= mainSprite.getX()
								+ mainSprite.getWidth() / 2)
							moveleft();
						else
							moveright();
						pirioActivity.getPorioMusic().turnSound("kick.wav");
					} else if (piriovX >= 0)
						moveright();
					else
						moveleft();
				} else {// turtle moving
					if (pirio.getBody().getLinearVelocity().y > 0) {
						pirio.forcejump(1);
						die();
						pirioActivity.getPorioMusic().turnSound("kick.wav");
					} else if (Math.abs(piriosprite.getX() - turtlesprite.getX()) < 2)
						pirio.die();
				}
			}
		}
		// While launched, any other visible character with health left that overlaps it is forced
		// to die, flung the way this one travels; the sprite comparison skips itself.
		if (health == 1) {
			// kick the enemies
			if (isActive)
				for (ArrayList<TwoDirectionCharacter> atdc : characters
						.values()) {
					for (TwoDirectionCharacter tdc : atdc) {
						Sprite enemysprite = tdc.getMainSprite();
						if (!enemysprite.equals(mainSprite)
								&& enemysprite.isVisible()
								&& enemysprite.collidesWith(mainSprite)
								&& tdc.getHealth() > 0)
							tdc.forceDie(body.getLinearVelocity().x > 0 ? RIGHT_DIRECTION
									: LEFT_DIRECTION);
					}
				}
		}
	}

	@Override
	public void initProperties() {
		// Starts in the walking stage facing right but STANDING, so the first active act call sets
		// it moving left.
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 2;
		body.setUserData(new UserData(SIGNALTYPE1, this));
		sprites.get("humberger").registerUpdateHandler(new IUpdateHandler() {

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
	public void moveright() {
		float vY = body.getLinearVelocity().y;
		direction = RIGHT_DIRECTION;
		// Speed is 2 in the walking stage and 6 once launched; vertical speed is kept so falling
		// is not cancelled.
		body.setLinearVelocity((health == 2 ? 2 : 6), vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) sprites
				.get("humberger");
		animatedSprite.setFlippedHorizontal(true);
		// Animation starts only on leaving STANDING and when none is running, using frames 0 to 3
		// when walking and 4 to 7 when launched. After die drops it to stage 1, stop and
		// stopAnimation leave it standing and still, so the next launch starts frames 4 to 7.
		if (state == STANDING) {
			state = MOVING;
			if (!animatedSprite.isAnimationRunning()) {
				if (health == 2)
					animatedSprite.animate(HUMBERGERRUNDURATION, 0, 3, true);
				else
					animatedSprite.animate(HUMBERGERRUNDURATION, 4, 7, true);
			}
		}
	}

	@Override
	public void moveleft() {
		float vY = body.getLinearVelocity().y;
		direction = LEFT_DIRECTION;
		// Mirror of moveright, with negative speed and an unflipped sprite.
		body.setLinearVelocity((health == 2 ? -2 : -6), vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) sprites
				.get("humberger");
		animatedSprite.setFlippedHorizontal(false);
		if (state == STANDING) {
			state = MOVING;
			if (!animatedSprite.isAnimationRunning()) {
				if (health == 2)
					animatedSprite.animate(HUMBERGERRUNDURATION, 0, 3, true);
				else
					animatedSprite.animate(HUMBERGERRUNDURATION, 4, 7, true);
			}
		}
	}

	@Override
	public void stop() {
		float vY = body.getLinearVelocity().y;
		body.setLinearVelocity(0, vY);
		// Only horizontal speed is cleared; resetting state lets the next move restart the
		// animation.
		state = STANDING;
	}

	public void forceDie(int directionmove) {

		PorioActivity porioActivity = (PorioActivity) activity;
		AnimatedSprite sprite = (AnimatedSprite) sprites.get("humberger");
		sprite.stopAnimation();
		Game game = (Game) porioActivity.getGame();
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);

		// The sprite is flipped upside down before the direction is handed to the base class
		// forceDie.
		sprite.setFlippedVertical(true);
		super.forceDie(directionmove);

	}

	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		AnimatedSprite sprite = (AnimatedSprite) sprites.get("humberger");
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		// Each stomp costs one stage and scores 100. Going from 2 to 1 halts it on frame 4 and
		// clears isActive, so act waits for a touch. Any other result is forced to 0: act is
		// stopped, frame 8 shows for 0.5 s, and then the enemy is hidden, ignored by updates and
		// detached from the world.
		health--;
		if (health == 1) {
			isActive = false;
			stop();
			sprite.stopAnimation(4);
		} else {
			health = 0;
			clearUpdateHandler();
			stop();
			sprite.stopAnimation(8);
			sprite.registerEntityModifier(new DelayModifier(0.5f,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							hideAll();
							setIgnoreUpdate(true);
							detachfromworld();
						}
					}));
		}
	}
}
