/*
 * Builds an on-screen button from a sprite and an invisible touch rectangle laid over it. Touches
 * on the rectangle only record the last local touch point, or reset it to (0,0) when the touch
 * ends. A repeating timer on the rectangle calls the IButtonAction every timereset seconds with
 * that stored point, so the action is polled on a fixed interval rather than fired per touch.
 * Callers must call attachTo so that the rectangle receives touches and the timer runs.
 */
package com.solvato.control;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class PipoButton {
	/**
	 * Callback run on each timer tick. It receives the touch rectangle, the sprite, the timer
	 * interval (passed as the elapsed time) and the last touch point in the rectangle's local
	 * coordinates.
	 */
	public static interface IButtonAction{
		public void action(Rectangle buttonArea,Sprite buttonSprite,float pSecondsElapsed,float touchX,float touchY);
	}


	private IButtonAction action;
	private Sprite sprite;
	private Rectangle buttonArea;
	/**
	 * Last touch point in local coordinates, written by onAreaTouched and read by the timer. Both
	 * fields are 0 after a release, so the action sees (0,0) when no finger is down.
	 */
	private float previousX=0;
	private float previousY=0;
	public PipoButton(float posX, float posY,float width,float height,float spriteX,float spriteY,ITextureRegion pTextureRegion, final float timereset,final BaseGameActivity activity,final IButtonAction buttonAction) {
		this.action=buttonAction;
		
		// A tiled region gets an AnimatedSprite so setCurrentTile can change frames; any other
		// region gets a plain Sprite. A null region matches neither branch and leaves sprite null.
		if(pTextureRegion instanceof ITiledTextureRegion)
			sprite = new AnimatedSprite(spriteX, spriteY, (ITiledTextureRegion) pTextureRegion, activity.getVertexBufferObjectManager()); 
		else if(pTextureRegion instanceof ITextureRegion)
			sprite = new Sprite(spriteX, spriteY, pTextureRegion, activity.getVertexBufferObjectManager());
	
		buttonArea=new Rectangle(posX, posY,width,height, activity.getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				// Release, cancel, outside and -1 events clear the stored point so the next ticks
				// report (0,0).
				case -1:
				case TouchEvent.ACTION_CANCEL:
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_OUTSIDE:
					previousX=0;
					previousY=0;
					break;
				// Down and move both update the point, so holding and dragging keeps feeding the
				// current position to each tick.
				case TouchEvent.ACTION_DOWN:
				case TouchEvent.ACTION_MOVE:
					previousX=pTouchAreaLocalX;
					previousY=pTouchAreaLocalY;
				break;

				default:
					break;
				}
				// Every event is reported as consumed, whatever its action.
				return true;
			}
		};
		
		// Hidden so that only the sprite is drawn; the rectangle serves just as the touch region
		// and timer owner.
		buttonArea.setVisible(false);
		// With auto-reset true the timer fires every timereset seconds for as long as the
		// rectangle is updated. For example, with timereset 0.1 the action runs about ten times a
		// second, each time with the latest stored point.
		buttonArea.registerUpdateHandler(new TimerHandler(timereset,true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				action.action(buttonArea, sprite, timereset,previousX,previousY);
			}
		}));
	}
	
	public Sprite getSprite(){
		return sprite;
	}
	
	/**
	 * Has no effect when the sprite is a plain Sprite.
	 */
	public void setCurrentTile(int pos){
		if(sprite instanceof AnimatedSprite){
			AnimatedSprite animatedSprite=(AnimatedSprite)sprite;
			animatedSprite.setCurrentTileIndex(pos);
		}
	}
	
	/**
	 * The sprite is attached before the rectangle, so the rectangle sits above it. Registering the
	 * rectangle as a touch area is what lets onAreaTouched receive events.
	 */
	public void attachTo(Scene scene){
		scene.attachChild(sprite);
		scene.attachChild(buttonArea);
		scene.registerTouchArea(buttonArea);		
	}
}
