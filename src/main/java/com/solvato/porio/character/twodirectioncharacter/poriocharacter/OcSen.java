/*
 * Runs an enemy that starts as a dormant egg sprite and wakes when the player comes near. After
 * waking it hops, then turns into a walking snail that patrols by reversing whenever it is
 * blocked. Each frame act drives a state chain: inactive, then egg animating in the air, then
 * landed egg, and after a 0.5 s delay mainSprite is swapped to "oc2" for walking. moveleft and
 * moveright keep the vertical speed and start the walk animation only when the state leaves
 * STANDING. die and forceDie award 100 points. die freezes the sprite, then hides and detaches it
 * after 0.5 s.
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

public class OcSen extends TwoDirectionCharacter implements ICharacterAction,
		IGameConstants {

	public OcSen(TMXTiledMap tmxtilemap, float positionX, float positionY,
			PhysicsWorld physicsWorld, final BaseGameActivity activity,
			Scene mainScene, boolean cameraUpdatable, short categorybit,
			short maskbit, short groupIndex) {
		super(tmxtilemap, positionX, positionY, physicsWorld, activity,
				mainScene, cameraUpdatable, categorybit, maskbit, groupIndex);
	}

	@Override
	public void initProperties() {
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		body.setUserData(new UserData(SIGNALTYPE1, this));
		// The body stays inactive until act sees the player within range.
		body.setActive(false);
		mainSprite = sprites.get("trungoc");
		// Of all the sprites, only the egg is shown at first.
		hideAll();
		mainSprite.setVisible(true);
		IUpdateHandler updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float arg0) {
				act();

			}
		};
		mainSprite.registerUpdateHandler(updateHandler);
	}

	@Override
	public void act() {
		Porio porio = (Porio) maincharacter;
		Sprite porioSprite = porio.getMainSprite();
		AnimatedSprite ocSensprite = (AnimatedSprite) mainSprite;
		// isActive switches on once, in the proximity branch below.
		if (isActive) {

			if (mainSprite.equals(sprites.get("trungoc"))) {
				// The egg counts as landed when its vertical speed is exactly zero. Checking that
				// the animation is still running makes this branch register the delay only once,
				// since stopAnimation ends the animation.
				if (body.getLinearVelocity().y == 0 && ocSensprite.isAnimationRunning()) {
					ocSensprite.stopAnimation(4);

					ocSensprite
							.registerEntityModifier(new DelayModifier(
									0.5f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> arg0,
												IEntity arg1) {

										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> arg0,
												IEntity arg1) {
											// Swapping mainSprite makes later frames take the
											// walking branch and makes move and stop calls act on
											// "oc2".
											hideAll();
											mainSprite = sprites.get("oc2");
											mainSprite.setVisible(true);
										}
									}));

				}
			} else {
				// The first walking frame starts the snail to the left and moves its state off
				// STANDING.
				if (state == STANDING) {
					moveleft();
				}
				float horizontalvelocity = body.getLinearVelocity().x;
				// Zero horizontal speed means the snail hit something, so it turns around.
				if (horizontalvelocity == 0) {
					if (direction == LEFT_DIRECTION)
						moveright();
					else
						moveleft();
				}
			}
		} else if (Math.abs(mainSprite.getX() - porioSprite.getX()) < 120) {
			isActive = true;
			body.setActive(true);
			// Launch speed for a rise of 0.5 under gravity g, from v² = 2·g·h: with g = 9.8 it is
			// about 3.13 upward. The value is negative because y grows downward.
			body.setLinearVelocity(0,
					(float) (-Math.sqrt(this.world.getGravity().y * 2 * 0.5f)));
			// Loops frames 0 to 3 at 100 ms each while the egg is in the air.
			ocSensprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3, true);
		}
		// This kill check runs every frame, even before the egg wakes.
		if (porioSprite.collidesWith(mainSprite) && porio.getHealth() > 0) {
			if (Math.abs(porioSprite.getX() - mainSprite.getX()) < 2f) {
				porio.die();
			}
		}

	}

	@Override
	public void moveright() {
		float vY = body.getLinearVelocity().y;
		direction = RIGHT_DIRECTION;
		body.setLinearVelocity(2, vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		// Facing right is drawn by flipping. moveleft clears the flip.
		animatedSprite.setFlippedHorizontal(true);
		if (state == STANDING) {
			state = MOVING;
			// Leaves a running animation alone, so repeated turns do not restart it.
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
		// Keeps vertical speed so the snail still falls under gravity.
		body.setLinearVelocity(0, vY);
	}

	@Override
	public void forceDie(int directionmove) {
		PorioActivity pirioActivity = (PorioActivity) activity;
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(animatedSprite.getX(), animatedSprite.getY(), 100);

		game.changeScore(100);
		// Flipped upside down before the inherited death runs.
		animatedSprite.setFlippedVertical(true);
		super.forceDie(directionmove);
	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		Game game = (Game) pirioActivity.getGame();
		game.animateBonus(animatedSprite.getX(), animatedSprite.getY(), 100);
		
		game.changeScore(100);
		// Per-frame updates and horizontal motion stop first, so act cannot move or revive it
		// during the delay.
		clearUpdateHandler();
		stop();
		health = 0;
		// Holds frame 4 for 0.5 s before the sprite is hidden, excluded from updates and removed
		// from the world.
		animatedSprite.stopAnimation(4);
		animatedSprite.registerEntityModifier(new DelayModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> arg0,
							IEntity arg1) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> arg0,
							IEntity arg1) {
						hideAll();
						setIgnoreUpdate(true);
						detachfromworld();

					}
				}));

	}

}
