/*
 * Builds a white scene from the smsloading.tmx layout with static sprites, a tappable sprite, a
 * white cover rectangle and a centred caption, and reports the end through a one-method listener.
 * onLoadScene must run before animate, and animate must run before any tap, because animate starts
 * the pulse and sets the listener that the tap handler calls. In the buy-life mode a tap calls
 * sendSMS with the fixed number and text and then completes. If no tap comes before the cover's
 * slide ends, the scene sets the timeout and completes instead. In the activate mode animate
 * completes at once.
 */
package com.solvato.porio.scene;

import com.solvato.porio.PorioActivity;
import com.solvato.scenemanager.IScenePattern;
import com.solvato.util.PipoUtils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class SmsLoading implements IScenePattern, IGameConstants {
	public static final int BUYLIFE = 0;
	public static final int ACTIVATE = 1;
	private static final String NUMBER = "8033";
	private static final String SMS = "AG PORIO REG";

	private Scene scene;
	private Sprite lifeSprite;
	private Rectangle rectangle;
	private onSmsLoadingComplete listener;
	/**
	 * These two flags exclude each other: a tap is ignored once timeout is set, and the slide's
	 * end sets timeout only while isPressed is false.
	 */
	private boolean isPressed = false;
	private boolean timeout = false;
	private boolean activateScene = false;
	private Text smsText;
	
	private int type = BUYLIFE;
	
	public SmsLoading() {
		this(false);
	}

	/**
	 * True selects the ACTIVATE type, the alternate caption and immediate completion in animate.
	 */
	public SmsLoading(boolean activateScene) {
		scene = new Scene();
		this.activateScene = activateScene;
		if(activateScene) type = ACTIVATE;
	}

	public int getType(){
		return type;
	}
	
	public boolean isPressed() {
		return isPressed;
	}

	public boolean isTimeout() {
		return timeout;
	}

	@Override
	public Scene onLoadScene(BaseGameActivity baseGameActivity) {
		final PorioActivity porioActivity = (PorioActivity) baseGameActivity;
		TMXObjectGroup tog;
		TMXObject to;
		TMXTiledMap map = porioActivity.getTmx().get("smsloading.tmx");
		scene.setBackground(new Background(1f, 1f, 1f));
		tog = PipoUtils.getObjectGroup(map, "banh");
		ITextureRegion region = PipoUtils.getTextureRegion(map, tog
				.getTMXObjects().get(0).getName());
		Sprite banh;
		for (TMXObject to1 : tog.getTMXObjects()) {
			// The object's y is taken as the sprite's bottom edge, so an object at y 300 with a
			// 64-pixel region gets a top of 236. All these sprites share the region named after
			// the first object.
			banh = new Sprite(to1.getX(), to1.getY() - region.getHeight(),
					region, porioActivity.getVertexBufferObjectManager());
			scene.attachChild(banh);
		}
		tog = PipoUtils.getObjectGroup(map, "object");
		to = PipoUtils.getObject(tog, "nammang");
		region = PipoUtils.getTextureRegion(map, "nammang");
		lifeSprite = new Sprite(to.getX(), to.getY() - region.getHeight(),
				region, porioActivity.getVertexBufferObjectManager()) {
					// Per-sprite guard against a second send; in the activate mode, where timeout
					// stays false, it is the only guard.
					boolean pressed = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (!pressed&&!timeout){
					pressed = true;
					porioActivity.sendSMS(NUMBER, SMS);
					isPressed = true;
					rectangle.clearEntityModifiers();
					listener.complete();
					smsText.setText(smsloadingText[1]);
					// The new caption changes the width, so it is re-centred on 480 pixels; a
					// 200-pixel caption lands at x 140.
					smsText.setPosition((480f-smsText.getWidth())/2f, smsText.getY());
				}
				return true;
			}
		};
		scene.attachChild(lifeSprite);
		scene.registerTouchArea(lifeSprite);
		to = PipoUtils.getObject(tog, "rectangle");
		rectangle = new Rectangle(to.getX(), to.getY(), 480f, to.getHeight(),
				porioActivity.getVertexBufferObjectManager());
		rectangle.setColor(Color.WHITE);
		scene.attachChild(rectangle);
		tog = PipoUtils.getObjectGroup(map, "text");
		to = PipoUtils.getObject(tog, "text");
		// The capacity of 100 characters caps every later caption.
		smsText = new Text(to.getX(), to.getY(), porioActivity.getPorioFont().getFont("androidfont.ttf"), smsloadingText[0], 100, porioActivity.getVertexBufferObjectManager());
		if(activateScene) smsText.setText(smsloadingText[2]);
		smsText.setPosition((480f-smsText.getWidth())/2f, smsText.getY());
		smsText.setColor(0f, 0f, 0f);
		scene.attachChild(smsText);
		
		return scene;
	}

	public void animate(final onSmsLoadingComplete listener) {
		// Repeating every 1.5 seconds, each tick adds a 0.8-second pulse: scale goes from 0.8 to
		// 1.2 and back to 1 while the angle swings to 5, back, to -5 and back.
		lifeSprite.registerUpdateHandler(new TimerHandler(1.5f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						lifeSprite
						.registerEntityModifier(new ParallelEntityModifier(
								new SequenceEntityModifier(
										new ScaleModifier(.4f, .8f, 1.2f),
										new ScaleModifier(.4f, 1.2f, 1f)),
								new SequenceEntityModifier(
										new RotationModifier(0.2f, 0f, 5f),
										new RotationModifier(.2f, 5f, 0f),
										new RotationModifier(0.2f, 0f, -5f),
										new RotationModifier(.2f, -5f, 0f))));
					}

				}));
		this.listener = listener;
		if(!activateScene){
			// the cover slides away over 10 seconds; if nothing was pressed by then, the offer times out
			rectangle.registerEntityModifier(new PathModifier(10f,
				new PathModifier.Path(new float[] { rectangle.getX(),
						rectangle.getX() - 480f }, new float[] {
						rectangle.getY(), rectangle.getY() }),
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// A tap clears this modifier, and this check keeps a tap and a timeout
						// from both completing.
						if (!isPressed) {
							timeout = true;
							listener.complete();
						}
					}
				}));
		} else {
			// A later tap still completes the listener a second time.
			listener.complete();
		}

	}

	/**
	 * Callers tell a tap from a timeout with isPressed and isTimeout.
	 */
	public interface onSmsLoadingComplete {
		public void complete();
	}

	@Override
	public void destroy() {

	}

	@Override
	public Scene getScene() {
		return scene;
	}

}
