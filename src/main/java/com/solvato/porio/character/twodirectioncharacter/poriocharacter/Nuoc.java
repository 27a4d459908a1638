/*
 * Spawns a hazard that appears at random intervals, drifts right while playing its animation once,
 * then snaps back to its start and hides. initProperties sets up two handlers on the sprite. A
 * repeating timer shows and launches the hazard, and its animation-finished callback resets it. A
 * per-frame handler calls act, which kills the player only while the hazard is visible. Visibility
 * is the state the timer and act share: a tick while already visible is ignored.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Nuoc extends PirioObject implements ICharacterAction,
		IGameConstants {

	public Nuoc(ITextureRegion textureRegion, float positionX,
			float positionY, PhysicsWorld physicsWorld,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupIndex) {
		super(textureRegion, positionX, positionY, physicsWorld, activity,
				categorybit, maskbit, groupIndex);
	}

	public Nuoc(ITextureRegion textureRegion, float positionX,
			float positionY, PhysicsWorld physicsWorld,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupIndex, float density, float elasticity, float friction) {
		super(textureRegion, positionX, positionY, physicsWorld, activity,
				categorybit, maskbit, groupIndex, density, elasticity, friction);
	}

	@Override
	public void act() {
		// Touch kills only while the hazard is shown, on overlap, and with x positions within 3
		// pixels.
		Porio porio = (Porio) maincharacter;
		Sprite poriosprite = porio.getMainSprite();
		if (sprite.isVisible() && poriosprite.collidesWith(sprite))
			if (Math.abs(sprite.getX() - poriosprite.getX()) < 3)
				porio.die();

	}

	@Override
	public void initProperties() {
		// The delay is a whole number of seconds from 0 to 19. A roll of 0 becomes 10 s, so the
		// timer never has a zero period, while a roll of 7 stays 7 s. The timer repeats with this
		// same period.
		float timedelay = new Random().nextInt(20) * 1f;
		if (timedelay == 0)
			timedelay = 10f;
		signals = SIGNALTYPE1;
		// Dynamic so the velocity set on each tick actually moves the body.
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
		body.setUserData(DEFINEDUSERDATATYPE1);

		// Hidden from the start, so the first appearance waits for the first timer tick.
		sprite.setVisible(false);
		TimerHandler timerHandler = new TimerHandler(timedelay, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						// Skips ticks that arrive while the previous run is still animating.
						if (!sprite.isVisible()) {
							sprite.setVisible(true);
							// The animation plays once at 200 ms per frame, and its end decides
							// how long the drift lasts.
							body.setLinearVelocity(0.5f, 0f);
							((AnimatedSprite) sprite).animate(200, false,
									new AnimatedSprite.IAnimationListener() {

										@Override
										public void onAnimationStarted(
												AnimatedSprite arg0, int arg1) {

										}

										@Override
										public void onAnimationLoopFinished(
												AnimatedSprite arg0, int arg1,
												int arg2) {

										}

										@Override
										public void onAnimationFrameChanged(
												AnimatedSprite arg0, int arg1,
												int arg2) {

										}

										@Override
										public void onAnimationFinished(
												AnimatedSprite arg0) {
											// reset to the start position and hide until the next timer tick
											body.setTransform(
													(initX + sprite.getWidth() / 2)
															/ 32f,
													(initY + sprite.getHeight() / 2)
															/ 32f, 0);
											// Hiding and zeroing the velocity leave the body
											// parked at its start until the next tick.
											sprite.setVisible(false);
											body.setLinearVelocity(0, 0);
										}
									});
						}

					}
				});
		sprite.registerUpdateHandler(timerHandler);
		IUpdateHandler updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float arg0) {
				act();

			}
		};
		sprite.registerUpdateHandler(updateHandler);

	}

}
