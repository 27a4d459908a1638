/*
 * Runs a walking character with one hit point. moveright and moveleft set a fixed horizontal speed
 * of 2 but keep the vertical speed, flip the sprite and start the walk loop once. stop only zeroes
 * the horizontal speed, and kiss plays a separate frame loop. act does nothing, so all movement
 * comes from outside calls.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.IGameConstants;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;

public class Princess extends TwoDirectionCharacter implements ICharacterAction,
		IGameConstants {

	public Princess(TMXTiledMap tmxtilemap, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity,
			Scene scene, boolean isCameraUpdated, short categorybit,
			short maskbit, short groupindex) {
		super(tmxtilemap, posX, posY, world, activity, scene, isCameraUpdated, categorybit, maskbit, groupindex);
	}

	@Override
	public void initProperties() {
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		health = 1;
		// The body's user data carries the signal type and this object, so code that reads the
		// body can reach the character.
		body.setUserData(new UserData(SIGNALTYPE1, this));
	}

	@Override
	public void act() {

	}

	public void kiss() {
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		// Loops frames 4 to 6 at 100 ms each, replacing whatever loop was running.
		animatedSprite.animate(new long[] { 100, 100, 100 }, 4, 6, true);
	}

	@Override
	public void moveright() {
		float vY = body.getLinearVelocity().y;
		direction = RIGHT_DIRECTION;
		body.setLinearVelocity(2, vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		// Here, flipped means facing right, and moveleft clears the flip.
		animatedSprite.setFlippedHorizontal(true);
		// The walk loop (frames 0 to 3) starts only on the change from STANDING, and only if no
		// animation is running, so repeated calls do not restart it.
		if (state == STANDING) {
			state = MOVING;
			if (!animatedSprite.isAnimationRunning())
				animatedSprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3,
						true);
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
				animatedSprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3,
						true);
		}
	}

	@Override
	public void stop() {
		float vY = body.getLinearVelocity().y;
		// Leaves the state and the running animation as they are.
		body.setLinearVelocity(0, vY);
	}

}
