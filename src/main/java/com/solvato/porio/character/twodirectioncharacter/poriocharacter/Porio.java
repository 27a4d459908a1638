/*
 * Controls the player character, which has three forms (small, big and fire) held as health 1, 2
 * and 3, each drawn by its own sprite from the inherited sprite map. initProperties must run
 * first: it picks the small form, sets speed caps for the current world style, and registers the
 * per-tick handlers and the grow animation steps. Input methods then push the Box2D body through
 * its velocity or a force and pick animation frames from the current state. grow, growFire and
 * setHealth move up a form, and die moves down one. The protected and superstar flags, shared with
 * the timer and modifier callbacks, decide whether a hit counts.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;
import java.util.Hashtable;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Porio extends TwoDirectionCharacter implements IGameConstants,
		ICharacterAction {

	/**
	 * Jump speeds for the small form and for the big and fire forms.
	 */
	private static final float smalljumpvelocity = 2.5f;
	private static final float bigjumpvelocity = 5f;

	/**
	 * Horizontal speed caps: vxland is for the small form on land and vxbigland for the big and
	 * fire forms on land. Every form uses vxwater in any other world style.
	 */
	private static final float vxland = 4f;
	private static final float vxbigland = 5.5f;
	private static final float vxwater = 1.5f;

	/**
	 * Pool of projectiles that attack reuses; it must be set through setPirioFireBall before
	 * attack runs in fire form.
	 */
	private ArrayList<PorioDan> fireballs;
	/**
	 * Current horizontal cap that moveright and moveleft clamp to. It is reset whenever the form
	 * or the world style lookup changes.
	 */
	private float velocityX;
	private float velocityY;
	private boolean win = false;

	public Porio(TMXTiledMap map, float x, float y, PhysicsWorld world,
			BaseGameActivity activity, Scene scene, boolean isCameraUpdated,
			short categorybit, short maskbit, short groupindex) {
		super(map, x, y, world, activity, scene, isCameraUpdated, categorybit,
				maskbit, groupindex);
	}

	public void setPirioFireBall(ArrayList<PorioDan> fireballs) {
		this.fireballs = fireballs;
	}

	private boolean isProtected = false;
	private boolean isSuperStar = false;

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	public boolean isSuperStar() {
		return isSuperStar;
	}

	public void setSuperStar(boolean isSuperStar) {
		this.isSuperStar = isSuperStar;
	}

	public boolean isWin() {
		return win;
	}

	public void win() {
		this.win = true;
	}

	@Override
	public void act() {
	}

	/**
	 * Only 3 (fire) and 2 (big) are handled; any other value leaves the form, health and speeds
	 * unchanged. hideAll runs first so only the chosen form's sprite stays visible.
	 */
	public void setHealth(int health) {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		if (health == 3) {
			hideAll();
			mainSprite = sprites.get("newfirePorio");
			mainSprite.setVisible(true);
			this.health = health;
			velocityY = bigjumpvelocity;
			velocityX = game.getWorldstyle() == LAND ? vxbigland : vxwater;
		} else if (health == 2) {
			hideAll();
			mainSprite = sprites.get("newbigPorio");
			mainSprite.setVisible(true);
			this.health = health;
			velocityY = bigjumpvelocity;
			velocityX = game.getWorldstyle() == LAND ? vxbigland : vxwater;
		}
	}

	@Override
	public void attack() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		// Only the fire form can shoot, and it is detected by comparing the current sprite with
		// the fire sprite.
		if (mainSprite.equals(sprites.get("newfirePorio"))) {
			// Takes the first hidden projectile in the pool; if all are visible, nothing is fired
			// and no sound plays.
			for (PorioDan pfb : fireballs) {
				if (!pfb.getSprite().isVisible()) {
					pfb.getSprite().setFlippedHorizontal(direction == LEFT_DIRECTION);
					// Places the projectile at the leading edge (left edge when facing left, right
					// edge otherwise) at half the sprite height. Dividing by 32 turns pixel
					// coordinates into physics units, AndEngine's default pixel-to-meter ratio.
					pfb.getBody().setTransform((mainSprite.getX()
							+ (direction == LEFT_DIRECTION ? 0 : mainSprite.getWidth()))
							/ 32f,
							(mainSprite.getY() + mainSprite.getHeight() / 2f)
									/ 32f, 0);
					pfb.move();
					pirioActivity.getPorioMusic().turnSound("fire.mp3");
					break;
				}
			}
		}
	}

	@Override
	public void initProperties() {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		// Starts in the small form, so the land cap is vxland rather than vxbigland.
		velocityX = game.getWorldstyle() == LAND ? vxland : vxwater;
		velocityY = smalljumpvelocity;
		hideAll();
		mainSprite = sprites.get("newsmallPorio");
		mainSprite.setVisible(true);
		health = 1;
		direction = RIGHT_DIRECTION;
		state = STANDING;
		signals = SIGNALTYPE1;
		// Tags the body with the signal type and this character so collision code can get back to
		// it from the body.
		body.setUserData(new UserData(SIGNALTYPE1, this));

		AnimatedSprite ansao = (AnimatedSprite) sprites.get("ansao");
		ansao.animate(100);

		// Update lien tục cho các thay đổi
		// Thay đổi khả năng bất tử
		// Kiểm tra xem có va chạm nhân vật địch không
		mainSprite.registerUpdateHandler(new TimerHandler(0.1f, true,
				new ITimerCallback() {

					// Seconds of superstar time used so far. It lives in this callback and goes
					// back to 0 only when a superstar period ends.
					float count = 0;

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (isSuperStar) {
							count += 0.1f;
							sprites.get("ansao").setVisible(true);
							// Adds 0.1 per tick, so superstar ends after about 120 ticks, roughly
							// 12 seconds.
							if (count >= 12) {
								count = 0;
								isSuperStar = false;
								sprites.get("ansao")
										.setVisible(false);
							}
							PorioActivity proActivity = (PorioActivity) activity;
							Game game = (Game) proActivity.getGame();
							Hashtable<String, ArrayList<TwoDirectionCharacter>> characters = game
									.getCharacters();
							// While superstar, any visible enemy with health above 0 whose sprite
							// overlaps this one is killed. It is knocked toward the side this body
							// is moving to, or left when the body has no rightward speed.
							for (ArrayList<TwoDirectionCharacter> atdc : characters
									.values()) {
								for (TwoDirectionCharacter tdc : atdc) {
									Sprite enemysprite = tdc.getMainSprite();
									if (enemysprite.isVisible()
											&& enemysprite
													.collidesWith(mainSprite)
											&& tdc.getHealth() > 0) {
										tdc.forceDie(
												body.getLinearVelocity().x > 0 ? RIGHT_DIRECTION
														: LEFT_DIRECTION);
									}
								}
							}
						}
					}
				}));

		// Calls act on every engine update; act is empty here, so this only sets up the hook.
		mainSprite.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});

		// One 0.05 s delay per growscale entry. When a delay ends it sets the current sprite's
		// vertical scale to its entry, so grow plays the 10 steps in 0.5 s.
		delayModifier = new DelayModifier[growscale.length];
		for (int i = 0; i < growscale.length; i++) {
			// Copies the loop index into its own local variable so each anonymous listener keeps
			// the index it was made for.
			int index = i;
			delayModifier[i] = new DelayModifier(0.05f,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mainSprite.setScaleY(growscale[index]);
						}
					});

		}
	}

	/**
	 * Vertical scale after each grow step. The values swing up and down toward 1.0, so the big
	 * sprite flickers between partial and full height before settling at full size.
	 */
	private static final float[] growscale = {
			0.45f, 0.8f, 0.45f, 0.85f, 0.5f, 0.9f, 0.6f, 0.9f, 0.7f, 1.0f };
	private DelayModifier[] delayModifier;

	public void growFire() {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		// Fire only comes from the big form (health 2). There is no animation or sound, and the
		// horizontal cap stays the same because big and fire share it.
		if (health == 2) {
			health++;
			hideAll();
			mainSprite = sprites.get("newfirePorio");
			mainSprite.setVisible(true);
			velocityY = bigjumpvelocity;
			velocityX = game.getWorldstyle() == LAND ? vxbigland : vxwater;
		}
	}

	public void grow() {
		PorioActivity porioActivity = (PorioActivity) activity;
		Game game = (Game) porioActivity.getGame();
		if (health == 1) {
			health++;
			velocityX = game.getWorldstyle() == LAND ? vxbigland : vxwater;
			// The body is switched off while the grow animation plays and turned on again only
			// when the whole sequence finishes.
			body.setActive(false);
			hideAll();

			mainSprite = sprites.get("newbigPorio");
			mainSprite.setVisible(true);

			// Anchors vertical scaling at the sprite's bottom edge so it stretches upward from the
			// feet. It starts squashed to the first growscale value.
			mainSprite.setScaleCenterY(mainSprite.getHeight());
			mainSprite.setScaleY(growscale[0]);
			mainSprite.setFlippedHorizontal(direction == LEFT_DIRECTION);

			// The shared delay modifiers are reset so they run again on a second grow; a finished
			// modifier does not restart by itself.
			for (DelayModifier dm : delayModifier)
				dm.reset();

			mainSprite
					.registerEntityModifier(new SequenceEntityModifier(
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									body.setActive(true);
								}
							}, delayModifier));
			porioActivity.getPorioMusic().turnSound("powerup.wav");
			velocityY = bigjumpvelocity;
		}
	}

	@Override
	public void die() {
		// Hits are ignored during the 5-second post-hit protection and during superstar.
		if (!isProtected && !isSuperStar) {
			PorioActivity porioActivity = (PorioActivity) activity;
			Game game = (Game) porioActivity.getGame();
			health--;
			// Set before the branches below, so it also stays true after the final death.
			isProtected = true;
			mainSprite.setVisible(false);
			// Drops one form: fire becomes big, keeping the big speeds, and big becomes small with
			// small speeds. A small form keeps its sprite and only loses health.
			if (mainSprite.equals(sprites.get("newfirePorio"))) {
				mainSprite = sprites.get("newbigPorio");
				velocityY = bigjumpvelocity;
			} else if (mainSprite.equals(sprites.get("newbigPorio"))) {
				mainSprite = sprites.get("newsmallPorio");
				velocityY = smalljumpvelocity;
				velocityX = game.getWorldstyle() == LAND ? vxland : vxwater;
			}
			((AnimatedSprite) mainSprite).stopAnimation();
			state = STANDING;
			mainSprite.setVisible(true);

			if (health > 0) {
				// A surviving hit makes the sprite half transparent; after 5 seconds it turns
				// opaque and hits count again.
				mainSprite.setAlpha(0.5f);
				mainSprite.registerEntityModifier(new DelayModifier(5,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								isProtected = false;
								mainSprite.setAlpha(1f);
							}
						}));
			} else {
				AnimatedSprite animatedSprite = (AnimatedSprite) this.mainSprite;
				// Final death shows frame 1 and makes the body kinematic with zero velocity, so
				// gravity and contacts stop moving it and only the set velocities below do.
				animatedSprite.setCurrentTileIndex(1);
				body.setType(BodyDef.BodyType.KinematicBody);
				body.setLinearVelocity(0, 0);
				animatedSprite
						.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.5f,
										new IEntityModifier.IEntityModifierListener() {
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												// After 0.5 s the body rises with sqrt(2*g*0.3), the
												// launch speed that climbs 0.3 units under gravity
												// g. Negative y is upward here, matching jump. With
												// g = 10 that is about 2.45 upward; after another
												// 0.5 s it moves down at sqrt(2*g*0.4), about 2.83.
												body.setLinearVelocity(
														0,
														-(float) Math
																.sqrt(2
																		* world.getGravity().y
																		* 0.3f));
											}
										}), new DelayModifier(0.5f,
										new IEntityModifier.IEntityModifierListener() {
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												body.setLinearVelocity(
														0,
														(float) Math.sqrt(2
																* world.getGravity().y
																* 0.4f));
											}
										})));
			}
		}
	}

	@Override
	public void moveright() {
		// Every movement method is ignored once health reaches 0.
		if (health > 0) {
			float vY = body.getLinearVelocity().y;

			float vX = body.getLinearVelocity().x;
			// Both branches add 0.5 per call, and the result is clamped at velocityX. For example,
			// from rest with a cap of 4 the body reaches full speed after 8 calls.
			if (vX > velocityX / 2) {
				vX += 0.5f;
			} else {
				vX += 0.5f;
			}
			if (vX >= velocityX)
				vX = velocityX;

			body.setLinearVelocity(vX, vY);
			final AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
			direction = RIGHT_DIRECTION;
			// Still sliding left while pressing right: it shows a fixed frame, 12 for the fire
			// sprite and 11 otherwise.
			if (vX < 0) {
				if (mainSprite.equals(sprites.get("newfirePorio")))
					animatedSprite.stopAnimation(12);
				else
					animatedSprite.stopAnimation(11);
			}
			if (vX > 0) {
				animatedSprite.setFlippedHorizontal(false);
				// The run animation only takes over from moving, standing, sitting, or a jump
				// whose vertical speed is exactly 0, meaning it has landed.
				if (state == MOVING || state == STANDING
						|| state == SITTING
						|| (state == JUMPING && vY == 0)) {
					state = MOVING;
					if (!animatedSprite.isAnimationRunning()) {
						animatedSprite.animate(MAINCHARACTERRUNDURATION, 3, 6,
								true, new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {
										// On each frame change, once speed reaches half the cap (2
										// for a cap of 4), it restarts frames 3 to 6 at the faster
										// duration without this listener, so the switch happens
										// once.
										if (body.getLinearVelocity().x >= velocityX / 2) {
											((AnimatedSprite) mainSprite).animate(
													MAINCHARACTERFASTRUNDURATION,
													3, 6, true);
										}
									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
									}

								});
					}
				}
			}
		}
	}

	@Override
	public void moveleft() {
		if (health > 0) {
			float vY = body.getLinearVelocity().y;
			float vX = body.getLinearVelocity().x;
			// Mirror of moveright: it subtracts 0.5 per call and clamps at -velocityX.
			if (vX < -velocityX / 2) {
				vX -= 0.5f;
			} else {
				vX -= 0.5f;
			}
			if (vX <= -velocityX)
				vX = -velocityX;
			body.setLinearVelocity(vX, vY);
			AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
			direction = LEFT_DIRECTION;
			if (vX > 0) {
				if (mainSprite.equals(sprites.get("newfirePorio")))
					animatedSprite.stopAnimation(12);
				else
					animatedSprite.stopAnimation(11);
			}
			if (vX < 0) {
				animatedSprite.setFlippedHorizontal(true);
				if (state == MOVING || state == STANDING
						|| state == SITTING
						|| (state == JUMPING && vY == 0)) {
					state = MOVING;
					if (!animatedSprite.isAnimationRunning()) {
						animatedSprite.animate(MAINCHARACTERRUNDURATION, 3, 6,
								true, new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {
										// Switches to the fast run once leftward speed reaches
										// half the cap.
										if (body.getLinearVelocity().x <= -velocityX / 2) {
											((AnimatedSprite) mainSprite).animate(
													MAINCHARACTERFASTRUNDURATION,
													3, 6, true);
										}
									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
									}

								});
					}
				}
			}
		}
	}

	/**
	 * Unlike stop, it zeroes horizontal speed at once and does not depend on health or the current
	 * state.
	 */
	public void forceStop() {
		float vY = body.getLinearVelocity().y;
		body.setLinearVelocity(0, vY);
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		animatedSprite.stopAnimation(0);
		state = STANDING;
	}

	@Override
	public void stop() {
		if (health > 0) {
			float vY = body.getLinearVelocity().y;
			float vX = body.getLinearVelocity().x;
			if (direction == LEFT_DIRECTION) {
				// The first call after moving only changes the state to standing; later calls shed
				// 1 per call and clamp at 0 so the body never reverses. For example, at 4 to the
				// right it stops on the fifth call and shows frame 0.
				vX += state == MOVING ? 0 : 1;
				if (vX >= 0)
					vX = 0;
			} else {
				vX -= state == MOVING ? 0 : 1;
				if (vX <= 0)
					vX = 0;
			}
			body.setLinearVelocity(vX, vY);
			AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
			if (state == MOVING || state == STANDING) {
				if (vX == 0)
					animatedSprite.stopAnimation(0);
				state = STANDING;
			}
		}
	}

	// step 0 applies the full upward force, any other step a fifth of it
	public void jump(int step) {
		if (health > 0
				&& (state == STANDING || state == MOVING
						|| state == JUMPING || state == SITTING)) {
			// JUMPING is itself allowed, so repeated calls while airborne keep adding force.
			state = JUMPING;
			float fY;
			if (step == 0)
				fY = -world.getGravity().y;
			else
				fY = -world.getGravity().y / 5;
			// The force is applied at the body's own position, so it pushes without adding spin.
			body.applyForce(0, fY, body.getPosition().x, body.getPosition().y, true);

			AnimatedSprite smallSprite = (AnimatedSprite) sprites
					.get("newsmallPorio");
			AnimatedSprite bigSprite = (AnimatedSprite) sprites
					.get("newbigPorio");
			AnimatedSprite fireSprite = (AnimatedSprite) sprites
					.get("newfirePorio");

			// All three form sprites are set to frame 2 so the jump pose is right whichever form
			// is showing.
			smallSprite.stopAnimation(2);
			bigSprite.stopAnimation(2);
			fireSprite.stopAnimation(2);
		}
	}

	public void swim(boolean hasBubble) {
		if (health > 0
				&& (state == STANDING || state == MOVING
						|| state == JUMPING)) {
			AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
			// From standing or moving, the swim stroke on frames 7 to 10 always restarts; mid-jump
			// it starts only if nothing is already running.
			if (state != JUMPING)
				animatedSprite.animate(MAINCHARACTERRUNDURATION, 7, 10, true);
			else {
				if (!animatedSprite.isAnimationRunning())
					animatedSprite
							.animate(MAINCHARACTERRUNDURATION, 7, 10, true);
			}
			state = JUMPING;
			float vX = body.getLinearVelocity().x;
			// Each stroke replaces vertical speed with the speed that climbs 0.3 units and keeps
			// horizontal speed.
			body.setLinearVelocity(vX,
					-(float) Math.sqrt(world.getGravity().y * 2 * 0.3f));

			if (hasBubble) {
				PorioActivity porioActivity = (PorioActivity) activity;
				Game game = (Game) porioActivity.getGame();
				ArrayList<PirioObject> list = game.getObjects().get(
						"bongbongtho");
				boolean flag = false;
				// Emits a bubble from the sprite's center using the first hidden bubble. If all
				// are visible, the first one is reused; an empty list emits nothing.
				for (PirioObject po : list) {
					BongBongTho bbt = (BongBongTho) po;
					if (!bbt.getSprite().isVisible()) {
						bbt.turn(mainSprite.getX() + mainSprite.getWidth() / 2,
								mainSprite.getY() + mainSprite.getHeight() / 2);
						flag = true;
						break;
					}
				}
				if (!flag) {
					if (list.size() > 0) {
						BongBongTho bbt = (BongBongTho) list.get(0);
						bbt.turn(mainSprite.getX() + mainSprite.getWidth() / 2,
								mainSprite.getY() + mainSprite.getHeight() / 2);
					}
				}
			}
		}
	}

	public void forcefall(float distance) {
		if (health > 0) {
			float vX = body.getLinearVelocity().x;
			// Positive y is downward: it sets the speed the body would have after falling the
			// given distance under gravity.
			body.setLinearVelocity(vX, (float) Math.sqrt(2 * world.getGravity().y * distance));
		}
	}

	public void forcejump(float distance) {
		if (health > 0) {
			state = JUMPING;
			float vX = body.getLinearVelocity().x;
			// The launch speed that lifts the body the given distance before gravity stops it;
			// frame 2 is the jump pose.
			body.setLinearVelocity(vX,
					-(float) Math.sqrt(2 * world.getGravity().y * distance));
			AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
			animatedSprite.stopAnimation(2);
		}
	}

	public void sit() {
		if (health > 0) {
			// Sitting is only entered from standing. The small form keeps its current frame, and
			// the others show frame 1.
			if (state == STANDING) {
				state = SITTING;
				if (!mainSprite.equals(sprites.get("newsmallPorio"))) {
					AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
					animatedSprite.stopAnimation(1);
				}
			}
		}
	}

	public void movekissright() {
		float vY = body.getLinearVelocity().y;
		// Runs right at the current cap with the kiss sprite; the frames 0 to 3 loop starts only
		// if not already running, so repeated calls don't restart it.
		body.setLinearVelocity(velocityX, vY);
		hideAll();
		mainSprite = sprites.get("porioskiss");
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		mainSprite.setVisible(true);
		animatedSprite.setFlippedHorizontal(false);
		direction = RIGHT_DIRECTION;
		if (!animatedSprite.isAnimationRunning())
			animatedSprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3,
					true);
	}

	/**
	 * Stops horizontal motion and loops frames 4 to 6 at 100 ms each. It swaps the sprite without
	 * hideAll, so it expects the kiss sprite to be the one already showing.
	 */
	public void kiss() {
		float vY = body.getLinearVelocity().y;
		body.setLinearVelocity(0, vY);

		mainSprite = sprites.get("porioskiss");
		AnimatedSprite animatedSprite = (AnimatedSprite) mainSprite;
		animatedSprite.setFlippedHorizontal(false);
		direction = RIGHT_DIRECTION;
		animatedSprite.animate(new long[] { 100, 100, 100 }, 4, 6, true);
	}

}
