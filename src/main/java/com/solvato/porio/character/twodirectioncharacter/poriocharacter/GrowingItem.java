/*
 * Models a hidden pickup (growth mushroom, fire flower, extra-life mushroom, star or coin), chosen
 * by a type code. initProperties hides the sprite, disables the body and registers a per-frame
 * handler that calls act. A later move call reveals the item, plays a sound and slides it up along
 * a path, and isActive turns on only when that path ends. From then on act checks overlap with the
 * player each frame, applies the effect and calls die, which scores 100 and removes the update
 * handler. Mushrooms and the star also patrol, reversing whenever their horizontal speed drops to
 * zero.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;
import com.solvato.util.PipoUtils;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class GrowingItem extends PirioObject implements ICharacterAction,
		IGameConstants {
	/**
	 * Type codes held in type; the default int value 0 is GROWINGMUSHROOM.
	 */
	private static final int INVISIBLECOIN = 2;
	private static final int UPMUSHROOM = 3;
	private static final int STAR = 4;
	private static final int DAYLEO = 5;
	private static final int GROWINGMUSHROOM = 0;
	private static final int FIREFLOWER = 1;
	/**
	 * Signs multiplied into the patrol speed in act.
	 */
	private static final int LEFT = -1;
	private static final int RIGHT = 1;
	/**
	 * Second sprite built in initProperties for the two growth types; move swaps it in as sprite
	 * when the player is not small.
	 */
	private AnimatedSprite other;
	private int direction;
	private int type;

	public GrowingItem(ITextureRegion pTextureRegion, float posx, float posy,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(pTextureRegion, posx, posy, world, activity, categorybit,
				maskbit, groupindex);
		direction = LEFT;
		type = GROWINGMUSHROOM;
	}

	public GrowingItem(ITextureRegion pTextureRegion, float posx, float posy,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex, String name) {
		super(pTextureRegion, posx, posy, world, activity, categorybit,
				maskbit, groupindex);
		direction = LEFT;
		// Names match case-insensitively; a name other than coin, up or star leaves type at its
		// default 0, the growing mushroom.
		if (name.equalsIgnoreCase("coin")) {
			type = INVISIBLECOIN;
			((AnimatedSprite) sprite).animate(50, true);
			// Detaching the physics connector stops the body from driving the coin sprite, so only
			// the later path animation moves it.
			world.unregisterPhysicsConnector(physicsConnector);
		} else if (name.equalsIgnoreCase("up"))
			type = UPMUSHROOM;
		else if (name.equalsIgnoreCase("star")) {
			type = STAR;
			((AnimatedSprite) sprite).animate(150, true);
		}
	}

	@Override
	public void act() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		Porio pirio = (Porio) maincharacter;
		Sprite piriosprite = pirio.getMainSprite();

		if (isActive) {
			// A coin dies on the first frame after its rise ends; die then keeps it visible for
			// half a second more.
			if (type == INVISIBLECOIN)
				die();
			else {
				// The effect applies only while the player still has health.
				if (piriosprite.collidesWith(sprite) && pirio.getHealth() > 0) {
					if (type == UPMUSHROOM) {
						game.setTempUp(game.getTempUp() + 1);
						pirioActivity.getPorioMusic().turnSound("up.mp3");
						game.updateLifeText();
					} else if (type == GROWINGMUSHROOM)
						pirio.grow();
					else if (type == FIREFLOWER)
						pirio.growFire();
					else if (type == STAR)
						pirio.setSuperStar(true);
					die();
				}
				// Both mushrooms slide along the ground. A zero horizontal speed means something
				// blocked them, so direction flips and speed is set to 2 that way with no vertical
				// speed. Because direction starts LEFT, the first check sends the item right.
				if (type == GROWINGMUSHROOM || type == UPMUSHROOM)
					if (body.getLinearVelocity().x == 0) {
						if (direction == RIGHT)
							direction = LEFT;
						else
							direction = RIGHT;
						body.setLinearVelocity(2 * direction, 0);
					}
				if (type == STAR) {
					if (body.getLinearVelocity().x == 0) {
						if (direction == RIGHT)
							direction = LEFT;
						else
							direction = RIGHT;
						sprite.setFlippedHorizontal(direction == RIGHT);
						body.setLinearVelocity(3 * direction,
								body.getLinearVelocity().y);
					}
					// Zero vertical speed means the star is resting, so it is relaunched against
					// gravity at sqrt(2 * g * 5), the speed that reaches a height of 5 under
					// gravity g. For example, a gravity of 10 gives -10.
					if (body.getLinearVelocity().y == 0)
						body.setLinearVelocity(
								body.getLinearVelocity().x,
								-(float) Math.sqrt(2 * world.getGravity().y
										* (5)));
				}
			}
		}

	}

	@Override
	public void initProperties() {
		final PorioActivity pirioActivity = (PorioActivity) activity;
		final Game game = (Game) pirioActivity.getGame();
		// The body starts inactive and the sprite hidden; move reveals them.
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		body.setActive(false);
		sprite.setVisible(false);
		sprite.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				act();
			}
		});
		if (type == FIREFLOWER || type == GROWINGMUSHROOM) { // create fire
																// sprite but
																// invisible
			final ITextureRegion otherregion = PipoUtils.getTextureRegion(
					pirioActivity.getTmx().get("currentmap"), "keomut");
			// Centred horizontally in the cell: with a cell width of 32 and a region 16 wide it
			// sits 8 to the right of the item's x. It is attached to the scene at once but stays
			// hidden until move swaps it in.
			AnimatedSprite other = new AnimatedSprite(sprite.getX()
					+ (CELLWIDTH - otherregion.getWidth()) / 2, sprite.getY(),
					(ITiledTextureRegion) otherregion,
					activity.getVertexBufferObjectManager());
			game.getScene().attachChild(other);
			// Tile 2 is the first frame of the 2 to 5 loop that move starts when the rise ends.
			other.setCurrentTileIndex(2);
			other.setVisible(false);

			// The local variable shadows the field, so this assignment is what lets move find the
			// sprite.
			this.other = other;
		}

	}

	@Override
	public void die() {
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		// Every pickup, coins included, awards 100 points with a floating bonus.
		game.animateBonus(sprite.getX(), sprite.getY(), 100);
		game.changeScore(100);
		clearUpdateHandler();
		// A coin stays visible half a second after its rise before vanishing; other items vanish
		// at once.
		if (type == INVISIBLECOIN)
			sprite.registerEntityModifier(new DelayModifier(0.5f,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							sprite.setVisible(false);
						}
					}));
		else
			sprite.setVisible(false);
	}

	@Override
	public void move() {
		Porio pirio = (Porio) maincharacter;
		Sprite pirioSprite = pirio.getMainSprite();
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game = (Game) pirioActivity.getGame();
		sprite.setVisible(true);
		// Coins add one coin and play the coin sound; every other type plays the power-up sound.
		if (type != INVISIBLECOIN) {
			if (type == UPMUSHROOM || type == STAR) {
				// do nothing
			} else if (type == GROWINGMUSHROOM || type == FIREFLOWER) {
				// A small player gets a mushroom. Otherwise the item becomes a fire flower: the
				// mushroom sprite is hidden, the per-frame act handler moves onto other, and other
				// becomes sprite, so later code animates and collides with it.
				if (pirioSprite.equals(pirio.getSprite("newsmallPorio")))
					type = GROWINGMUSHROOM;
				else if (other != null) {
					// Unregistering the connector keeps the body from repositioning the new
					// sprite.
					world.unregisterPhysicsConnector(physicsConnector);
					type = FIREFLOWER;
					sprite.setVisible(false);
					sprite.clearUpdateHandlers();
					other.registerUpdateHandler(new IUpdateHandler() {

						@Override
						public void reset() {
						}

						@Override
						public void onUpdate(float pSecondsElapsed) {
							act();
						}
					});
					sprite = other;
					sprite.setVisible(true);
				}
			}
			pirioActivity.getPorioMusic().turnSound("smb_powerup_appears.wav");
		} else {
			pirioActivity.getPorioMusic().turnSound("coin.mp3");
			game.changeCoin(1);
		}
		float[] posX, posY;
		float jumptime;
		// Non-coins rise one sprite height in 0.5 s; a coin rises four heights and then falls back
		// to three. With y 100 and height 16 the coin path runs 100, 36, 52.
		if (type != INVISIBLECOIN) {
			if (type == FIREFLOWER) {
				posX = new float[] { sprite.getX(), sprite.getX() };
				posY = new float[] { sprite.getY(),
						sprite.getY() - sprite.getHeight() };
			} else {
				posX = new float[] { sprite.getX(), sprite.getX() };
				posY = new float[] { sprite.getY(),
						sprite.getY() - sprite.getHeight() };
			}
			jumptime = 0.5f;
		} else {
			posX = new float[] { sprite.getX(), sprite.getX(), sprite.getX() };
			posY = new float[] { sprite.getY(),
					sprite.getY() - 4 * sprite.getHeight(),
					sprite.getY() - 3 * sprite.getHeight() };
			jumptime = 0.5f;
		}
		sprite.registerEntityModifier(new PathModifier(jumptime,
				new PathModifier.Path(posX, posY), new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Setting isActive only here means act does nothing during the rise.
						isActive = true;
						if (type == GROWINGMUSHROOM || type == UPMUSHROOM
								|| type == STAR) {
							// The still static body, never turned, is centred on the risen sprite.
							setPosition(sprite.getX(), sprite.getY());
							// The body is made dynamic and woken so that gravity and the
							// velocities set in act take effect; the fire flower's body stays
							// inactive and the flower only animates.
							body.setType(BodyDef.BodyType.DynamicBody);
							body.setActive(true);
							body.setAwake(true);
						} else if (type == FIREFLOWER) {
							((AnimatedSprite) sprite).animate(
									new long[] { 150, 150, 150, 150 },
									2, 5, true);
						}
					}
				}));
	}
}
