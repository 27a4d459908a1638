/*
 * A collectible that plays a looping animation and checks every frame whether it overlaps the
 * player's sprite. On contact it hides, plays a sound, adds one coin and 100 points, and shows a
 * bonus popup. Both constructors unregister the physics connector, so the body does not move the
 * sprite.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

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

public class Coin extends PirioObject implements ICharacterAction, IGameConstants {

	public Coin(ITextureRegion pTextureRegion, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity,
			short categorybit, short maskbit, short groupindex) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex);
		// After this, the sprite stays where it was placed no matter where the body goes.
		world.unregisterPhysicsConnector(physicsConnector);
	}

	public Coin(ITextureRegion pTextureRegion, float posX, float posY, PhysicsWorld world,
			BaseGameActivity activity, short categorybit, short maskbit,
			short groupindex, float density, float elasticity, float friction) {
		super(pTextureRegion, posX, posY, world, activity, categorybit, maskbit, groupindex,
				density, elasticity, friction);
		world.unregisterPhysicsConnector(physicsConnector);
	}

	@Override
	public void act() {
		Porio pirio = (Porio) maincharacter;
		PorioActivity pirioActivity = (PorioActivity) activity;
		Game game=(Game) pirioActivity.getGame();
		Sprite piriosprite = pirio.getMainSprite();
		// die clears the update handlers, so act stops and the coin pays out only once.
		if (piriosprite.collidesWith(sprite)) {
			die();
			pirioActivity.getPorioMusic().turnSound("coin.mp3");
			game.changeCoin(1);
			game.animateBonus(sprite.getX(), sprite.getY(), 100);
			game.changeScore(100);
		}
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		((AnimatedSprite) sprite).animate(200, true);
		sprite.registerUpdateHandler(new IUpdateHandler() {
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
	public void die() {
		// Only the handlers are cleared and the sprite hidden; the body stays where it is.
		sprite.clearUpdateHandlers();
		sprite.setVisible(false);
	}

}
