/*
 * A stationary shooter that, every 4 seconds, launches the first projectile from its dan pool that
 * is not visible. The projectile is placed at the sprite's position converted to physics units,
 * and move() is called on it. setDan must be called before the first timer tick. When every
 * projectile is visible, a tick fires nothing.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.scene.IGameConstants;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class MayBanDan extends PirioObject implements ICharacterAction, IGameConstants { 
	private ArrayList<DanMayBanDan> dan;

	public MayBanDan(ITextureRegion region, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex) {
		super(region, posX, posY, world, activity, categorybit, maskbit,
				groupindex);
	}

	public MayBanDan(ITextureRegion region, float posX, float posY,
			PhysicsWorld world, BaseGameActivity activity, short categorybit,
			short maskbit, short groupindex, float density, float elasticity,
			float friction) {
		super(region, posX, posY, world, activity, categorybit, maskbit,
				groupindex, density, elasticity, friction);
	}

	public ArrayList<DanMayBanDan> getDan() {
		return dan;
	}

	public void setDan(ArrayList<DanMayBanDan> dan) {
		this.dan = dan;
	}

	@Override
	public void act() {
		for (DanMayBanDan pfb : dan) {
			if (!pfb.getSprite().isVisible()) {
				// Dividing by 32 turns pixels into physics units. For example, a sprite at (640,
				// 320) places the projectile at (20, 10).
				pfb.getBody().setTransform(sprite.getX() / 32,
						sprite.getY() / 32, 0f);
				pfb.move();
				// Only one projectile is launched per tick.
				break;
			}
		}
	}

	@Override
	public void initProperties() {
		signals = SIGNALTYPE1;
		body.setUserData(DEFINEDUSERDATATYPE1);
		// The sprite is flipped and loops its animation at 150 ms per frame.
		this.sprite.setFlippedHorizontal(true);
		((AnimatedSprite)this.sprite).animate(150);
		// Repeats every 4 seconds for as long as the sprite's update handlers stay registered.
		this.sprite.registerUpdateHandler(new TimerHandler(4f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				act();
			}
		}));
	}

}
