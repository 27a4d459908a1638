/*
 * Builds a white loading scene showing the big Porio sprite running in place, positioned from an
 * object in the loading TMX map. It can later fire a callback after a delay. The Scene is created
 * with the Loading object, so onLoadScene, getScene, complete and destroy all act on that single
 * Scene. complete belongs after onLoadScene and before destroy.
 */
package com.solvato.porio.scene;

import com.solvato.porio.PorioActivity;
import com.solvato.scenemanager.IScenePattern;
import com.solvato.util.PipoUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Loading implements IScenePattern, IGameConstants {
	private Scene scene = new Scene();

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		// The activity must be a PorioActivity to supply getTmx and showAdd; any other activity
		// throws ClassCastException here.
		PorioActivity porioActivity = (PorioActivity) mBaseGameActivity;
		porioActivity.showAdd();

		scene.setBackground(new Background(1, 1, 1));
		
		TMXObject to = PipoUtils.getObject(PipoUtils.getObjectGroup(porioActivity.getTmx().get(LOADINGTMX),
				PORIOBUILDGROUP), NEWBIGPORIOSPRITE);
		
		
		ITiledTextureRegion region = (ITiledTextureRegion) PipoUtils
				.getTextureRegion(porioActivity.getTmx().get(LOADINGTMX), NEWBIGPORIOSPRITE);
		
		// The object's y becomes the sprite's bottom edge: with y 200 and a 64-pixel-high region,
		// the top sits at 136.
		AnimatedSprite porio = new AnimatedSprite(to.getX(), to.getY()- region.getHeight(),region, porioActivity.getVertexBufferObjectManager());
		
		porio.animate(MAINCHARACTERRUNDURATION, 3, 6, true);
		
		scene.attachChild(porio);
	
		return scene;
	}

	@Override
	public Scene getScene() {
		return scene;
	}

	@Override
	public void destroy() {
		scene.clearChildScene();
		// Clearing entity modifiers also drops a pending complete delay, so its listener never
		// runs after destroy.
		scene.clearEntityModifiers();
		scene.clearTouchAreas();
		scene.clearUpdateHandlers();
	}

	public interface ILoadingComplete {
		public void complete();
	}

	public void complete(float time, final ILoadingComplete listener) {
		// The DelayModifier advances only while the engine updates this scene, so the listener
		// fires time seconds of scene updates after registration. The listener must be non-null or
		// the finish callback throws.
		scene.registerEntityModifier(new DelayModifier(time,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						listener.complete();
					}
				}));
	}
}
