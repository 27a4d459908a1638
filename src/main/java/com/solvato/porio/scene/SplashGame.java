/*
 * Shows one splash frame for two seconds, then loads the game's resources and waits for the menu
 * to finish loading. It then builds the menu scene and, half a second later, switches state and
 * frees the splash texture. onLoadResource must run before onCreateScene, since the sprite uses
 * the region it creates, and onUnloadResource is called from inside the scene's final delay.
 */
package com.solvato.porio.scene;

import com.solvato.porio.PorioActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public final class SplashGame implements IGameConstants {

	private TiledTextureRegion mSplashRegion;
	private BitmapTextureAtlas mSplashTextureAtlas;

	public final void onLoadResource(BaseGameActivity mBaseGameActivity) {
		// The factory's base path is static and shared, so later asset loads through the factory
		// also resolve under flash/ until it is reset.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("flash/");
		SplashGame.this.mSplashTextureAtlas = new BitmapTextureAtlas(
				mBaseGameActivity.getEngine().getTextureManager(), 1680, 480,
				TextureOptions.BILINEAR);
		SplashGame.this.mSplashRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(SplashGame.this.mSplashTextureAtlas,
						mBaseGameActivity.getAssets(), "splash", 0, 0, 7, 2);
		SplashGame.this.mSplashTextureAtlas.load();
	
	}

	public final Scene onCreateScene(final BaseGameActivity bga) {
		final Scene scene = new Scene();
		scene.setBackground(new Background(1f, 1f, 1f));

		final AnimatedSprite mSplashSprite = new AnimatedSprite(
				(CAMERAWIDTH - SplashGame.this.mSplashRegion.getWidth()) / 2f,
				(CAMERAHEIGHT - SplashGame.this.mSplashRegion.getHeight()) / 2f,
				SplashGame.this.mSplashRegion,
				bga.getVertexBufferObjectManager());
		// Index 12 is the sixth tile of the second row, counting from zero.
		mSplashSprite.setCurrentTileIndex(12);
		scene.attachChild(mSplashSprite);
		mSplashSprite.registerEntityModifier(new DelayModifier(2f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							final IModifier<IEntity> pModifier, final IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							final IModifier<IEntity> pModifier, final IEntity pItem) {
						final PorioActivity porioActivity = (PorioActivity)bga;
						porioActivity.loadResource();
						// block until the menu resources have finished loading
						while(!porioActivity.isMenuLoadCompleted()){
							try {
								// The poll runs on the thread that fires the modifier callback; an
								// interrupt is printed and the wait goes on.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						porioActivity.setMenu(new Menu());
						porioActivity.getMenu().onLoadScene(porioActivity);
						// This second delay is put on the scene, not on the sprite. When it ends
						// it sets state 0, unloads the splash atlas and only then marks the menu
						// created.
						scene.registerEntityModifier(new DelayModifier(.5f, new IEntityModifier.IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								porioActivity.setState(0);
								onUnloadResource();
								porioActivity.setMenuCreated(true);
							}}));
					}
				}));
		return scene;
	}

	public final void onUnloadResource() {
		SplashGame.this.mSplashTextureAtlas.unload();
	}

}
