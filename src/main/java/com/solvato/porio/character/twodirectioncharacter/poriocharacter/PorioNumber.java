/*
 * Shows an integer as a row of digit sprites cut from one tiled texture. Slot 0 is attached to the
 * scene and the other slots are its children, spaced one tile width apart, so moving or animating
 * slot 0 carries the whole row. setNumber picks each slot's tile and visibility, and animate
 * floats the row upward and then hides it.
 */
package com.solvato.porio.character.twodirectioncharacter.poriocharacter;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class PorioNumber {
	private AnimatedSprite[] number;

	public PorioNumber(int length, ITiledTextureRegion iTTR, Scene scene,
			BaseGameActivity activity) {
		// There are at least two slots, so a signed number has room for the leading tile plus one
		// digit.
		number = new AnimatedSprite[length < 2 ? 2 : length];
		initComponents(iTTR, scene, activity);
	}

	private void initComponents(ITiledTextureRegion iTTR, Scene scene,
			BaseGameActivity activity) {
		for (int i = 0; i < number.length; i++) {
			number[i] = new AnimatedSprite(0, 0, iTTR,
					activity.getVertexBufferObjectManager());
			if (i == 0)
				scene.attachChild(number[i]);
			else {
				number[i].setPosition(iTTR.getWidth() * i, 0);
				number[0].attachChild(number[i]);
			}
			number[i].setVisible(false);
		}
	}

	public void setNumber(int num, boolean signed) {
		// Every slot is hidden first, so digits left from a longer earlier number do not stay on
		// screen.
		this.setVisible(false);
		int start = 0;
		if (signed) {
			// Tile 0 goes in the leading slot, and digit tiles start at 1.
			number[0].setCurrentTileIndex(0);
			number[0].setVisible(true);
			start = 1;
		}
		for (char c : String.valueOf(num).toCharArray()) {
			// The minus sign of a negative number is skipped, and so are digits past the last
			// slot. With 3 slots and a signed 1234, tiles 0, 2 and 3 show, which are digits 1 and
			// 2.
			if (c < '0' || c > '9' || start >= number.length)
				continue;
			// Digit 7 maps to tile 8.
			number[start].setCurrentTileIndex(c - '0' + 1);
			number[start].setVisible(true);
			start++;
		}
	}

	public void setPosition(float posX, float posY) {
		number[0].setPosition(posX, posY);
	}

	public void animate(final float posX, final float posY, int n) {
		this.setNumber(n, true);
		// Over 0.5 s, slot 0 rises by its own height from (posX, posY). The finish listener then
		// hides every slot.
		number[0].registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(
				new float[] { posX, posX }, new float[] { posY,
						posY - number[0].getHeight() }),
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						setVisible(false);
					}
				}));
	}

	public boolean isVisible() {
		// Every setNumber call shows slot 0, so this is false only after a hide.
		return number[0].isVisible();
	}

	public void setVisible(boolean isVisible) {
		for (AnimatedSprite digit : number) {
			digit.setVisible(isVisible);
		}
	}

}
