/*
 * Builds and runs the animated main menu: from a TMX map it loads the background, static bound
 * boxes, three menu buttons on pipes, the walking Porio character, a dimming overlay, a high-score
 * table and a more-games button, all kept in fields that touch and modifier callbacks share.
 * onLoadScene must run first, then startAnimateMenu slides the pipes in, pops the buttons and
 * sends Porio walking. Touching start or continue makes Porio jump through the floor bounds by
 * changing a collision mask bit. Five seconds later a Loading scene runs startGame or
 * continueGame, which reset or read saved progress, build the Game and destroy this menu.
 */
package com.solvato.porio.scene;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.solvato.control.PipoButton;
import com.solvato.control.PipoButton.IButtonAction;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.SavedGame;
import com.solvato.porio.scene.Loading.ILoadingComplete;
import com.solvato.scenemanager.AsyncTaskLoader;
import com.solvato.scenemanager.IAsyncCallback;
import com.solvato.scenemanager.IScenePattern;
import com.solvato.util.PipoUtils;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.PathModifier.Path;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

/**
 * Constants such as GRAVITYX, CAMERAWIDTH, VIETNAMESE, DEFAULTLIFE, SCENEGAME and stages are
 * inherited from the implemented interfaces.
 */
public class Menu implements IScenePattern, IMenu, IGameConstants {

	private Scene scene;
	private AnimatedSprite poriosprite;
	private Body poriobody;
	/**
	 * One button per TMX object type start, continue and highscore; each stays hidden until
	 * animateMenu pops it in.
	 */
	private AnimatedSprite continueGameButton, highscoreButton,newGameButton;
	/**
	 * Pipes slide in before their button appears; any pipe object whose type is neither start nor
	 * continue becomes highscoreGamePipe.
	 */
	private Sprite continueGamePipe, highscoreGamePipe,newGamePipe;
	private PipoButton moregamebutton;
	private FixedStepPhysicsWorld world;
	/**
	 * Porio's motion state is STANDING at load, JUMPING once a jump's animation starts, and MOVING
	 * after it lands; only MOVING lets buttons follow Porio.
	 */
	private static final int JUMPING=0;
	private static final int MOVING=1;
	private static final int STANDING=-1;
	private int poriostate=STANDING;
	/**
	 * A single input lock read by all three buttons, so a second choice is ignored; only hiding
	 * the high-score table clears it, while start and continue leave it set because the menu is
	 * replaced.
	 */
	private boolean gamepressed=false;
	/**
	 * A full-screen overlay that viewHighScore fades to 0.7 alpha behind the high-score table.
	 */
	private Rectangle blackrectangle;
	private Text highscoreText;
	private Sprite highscoretable;
	
	@Override
	public Scene onLoadScene(final BaseGameActivity activity) {
		
		final PorioActivity porioActivity=(PorioActivity)activity;
		TMXTiledMap tmxTileMap=porioActivity.getTmx().get("menu.tmx");
		
		scene=new Scene();
		// The world takes 60 fixed steps per second with the configured gravity; registering it on
		// the scene drives those steps from the scene's updates.
		world=new FixedStepPhysicsWorld(60, Vector2Pool.obtain(GRAVITYX, GRAVITYY), true);
		scene.registerUpdateHandler(world);
		
		// Only layers named background, in any letter case, are drawn; the map's other layers are
		// ignored.
		for(TMXLayer layer:tmxTileMap.getTMXLayers())
		{
			if(layer.getName().equalsIgnoreCase("background"))
			{
				scene.attachChild(layer);
			}
		}
		TMXObjectGroup tog=PipoUtils.getObjectGroup(tmxTileMap, "bound");
		// Bounds use category 16 and mask -1 (all bits), so they collide with Porio, whose
		// category 2 is in their mask; jump later removes bit 16 from Porio's mask so it drops
		// through them.
		FixtureDef def=PhysicsFactory.createFixtureDef(0, 0,0, false,(short)16,(short)-1,(short)0);
		if(tog!=null)
			for(TMXObject to:tog.getTMXObjects())
			{
				// TMX gives the top-left corner, so half the size is added to get the box centre,
				// e.g. x 100 and width 40 give a centre x of 120.
				PhysicsFactory.createBoxBody( 
						world,
						to.getX()+to.getWidth()/2, 
						to.getY()+to.getHeight()/2, 
						to.getWidth(), 
						to.getHeight(), 
						BodyType.StaticBody, 
						def);
			}
		
		//load menu button to background
		tog=PipoUtils.getObjectGroup(tmxTileMap, "vietbutton");
		// Buttons use mask 0, so their bodies collide with nothing; they move only when given a
		// velocity, and overlap with Porio is tested on the sprites instead.
		def=PhysicsFactory.createFixtureDef(0, 0,0, false,(short)8,(short)0,(short)0);
		if(tog!=null)
		{
			// One tiled region holds all three labels in the chosen language; the tile index picks
			// the label: start 0, continue 1, highscore 2.
			ITiledTextureRegion region=(ITiledTextureRegion) PipoUtils.getTextureRegion(tmxTileMap, (porioActivity.getLanguage()==VIETNAMESE?"vietbutton":"englishbutton"));
			for(TMXObject to:tog.getTMXObjects())
			{
				// A one-element final array lets the anonymous update handler below capture a
				// variable that only one of the branches assigns.
				final Sprite[] sprite=new AnimatedSprite[1];
				if(to.getType().equalsIgnoreCase("start"))
				{
					// Subtracting the region height puts the sprite's bottom edge on the object's
					// y; the pipes, Porio and table are placed the same way.
					sprite[0]=new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), region, activity.getVertexBufferObjectManager()){
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							// The touch does nothing while another choice is active or before
							// Porio has appeared, and it acts only when Porio's x velocity is
							// exactly zero.
							if(gamepressed || !poriosprite.isVisible() || poriobody.getLinearVelocity().x!=0){
								
							}
							else
							{
								gamepressed=true;
								// Jumps at x velocity -4.5 with a rise of 6; the scene switch
								// waits five seconds after the jump begins.
								jump(-4.5f,6f);
								scene.registerEntityModifier(new DelayModifier(5,new IEntityModifierListener(){

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										Loading loading=new Loading();
										loading.onLoadScene(activity);
										// The Loading scene becomes the engine's scene right after
										// this callback is registered; when it reports completion,
										// startGame builds the game.
										loading.complete(3, new ILoadingComplete(){
											@Override
											public void complete() {
												startGame(activity);
											}
										});
										activity.getEngine().setScene(loading.getScene());
									}
									
								}));
							}
							return true;
						};
					};
					((AnimatedSprite)sprite[0]).setCurrentTileIndex(0);
					newGameButton=(AnimatedSprite)sprite[0];
				}
				else
				if(to.getType().equalsIgnoreCase("continue"))
				{
					sprite[0]=new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), region, activity.getVertexBufferObjectManager()){
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							if(gamepressed || !poriosprite.isVisible() || poriobody.getLinearVelocity().x!=0){
								
							}
							else
							{
									// Continue uses a faster, lower jump (x -5, rise 3) than
									// start, then follows the same delay and loading path, ending
									// in continueGame.
									jump(-5f,3f);
									gamepressed=true;
									scene.registerEntityModifier(new DelayModifier(5,new IEntityModifierListener(){

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											Loading loading=new Loading();
											loading.onLoadScene(activity);
											loading.complete(3, new ILoadingComplete(){
												@Override
												public void complete() {
													continueGame(activity);
												}
											});
											activity.getEngine().setScene(loading.getScene());
										}
										
									}));
									
							}
							return true;
						};
					};
					((AnimatedSprite)sprite[0]).setCurrentTileIndex(1);
					continueGameButton=(AnimatedSprite)sprite[0];
				}
				else if(to.getType().equalsIgnoreCase("highscore"))
				{
					sprite[0]=new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), region, activity.getVertexBufferObjectManager()){
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							// Setting the lock here means start and continue stay blocked while
							// the table fades in and while it is shown.
							if(!gamepressed){
								gamepressed=true;
								viewHighScore(activity);
							}
							return true;
						};
					};
					((AnimatedSprite)sprite[0]).setCurrentTileIndex(2);
					highscoreButton=(AnimatedSprite)sprite[0];
				}
				// Each button is hidden until its pop-in, but it is registered as a touch area
				// right away.
				sprite[0].setVisible(false);
				scene.attachChild(sprite[0]);
				scene.registerTouchArea(sprite[0]);

				// The kinematic body is centred on the sprite, with half the sprite's width and
				// its full height; the connector copies the body's position to the sprite but not
				// its rotation.
				final Body body1=PhysicsFactory.createBoxBody(world, sprite[0].getX()+sprite[0].getWidth()/2, sprite[0].getY()+sprite[0].getHeight()/2, sprite[0].getWidth()/2, sprite[0].getHeight(), BodyType.KinematicBody, def);
				world.registerPhysicsConnector(new PhysicsConnector(sprite[0], body1, true, false));
				
				sprite[0].registerUpdateHandler(new IUpdateHandler(){

					@Override
					public void reset() {
						
					}

					@Override
					public void onUpdate(float pSecondsElapsed) {
						// While Porio overlaps this button after a landed jump, the button takes
						// Porio's velocity and moves with it; the shown code never resets that
						// velocity after the overlap ends.
						if(sprite[0].collidesWith(poriosprite))
						if(poriostate==MOVING)
						{
							body1.setLinearVelocity(poriobody.getLinearVelocity());
						}
					}
					
				});
			}
		}
		
		//load porio to background
		tog=PipoUtils.getObjectGroup(tmxTileMap, "porio");
		// Porio has category 2 and an all-bits mask, so it lands on the category-16 bounds.
		def=PhysicsFactory.createFixtureDef(0, 0,0, false, (short)2, (short)-1, (short)0);
		if(tog!=null)
		{
			ITiledTextureRegion region=(ITiledTextureRegion) PipoUtils.getTextureRegion(tmxTileMap, "newbigPorio");
			// From the porio group, only the object named newbigPorio is used.
			TMXObject to=PipoUtils.getObject(tog, "newbigPorio");
			poriosprite=new AnimatedSprite(to.getX(), to.getY()-region.getHeight(),region , activity.getVertexBufferObjectManager());
			scene.attachChild(poriosprite);
			poriosprite.setFlippedHorizontal(true);
			poriobody=PhysicsFactory.createBoxBody(world, poriosprite, BodyType.DynamicBody, def);
			world.registerPhysicsConnector(new PhysicsConnector(poriosprite, poriobody, true, false));
			// The walking loop plays tiles 3 to 6 at 100 ms each, 400 ms per cycle; jump repeats
			// the same call on landing.
			poriosprite.animate(new long[]{100,100,100,100},3,6,true);
			poriosprite.setVisible(false);
		}

		//load menu pipes to background
		tog=PipoUtils.getObjectGroup(tmxTileMap, "ongmenu");
		if(tog!=null)
		{
			ITextureRegion region=PipoUtils.getTextureRegion(tmxTileMap, "ongmenu");
			for(TMXObject to:tog.getTMXObjects())
			{
				Sprite sprite=new Sprite(to.getX(), to.getY()-region.getHeight(), region, activity.getVertexBufferObjectManager());
				scene.attachChild(sprite);

				if(to.getType().equalsIgnoreCase("start"))
				{
					newGamePipe=sprite;
				}
				else
				if(to.getType().equalsIgnoreCase("continue"))
				{
					continueGamePipe=sprite;
				}
				else
				{
					highscoreGamePipe=sprite;
				}
				sprite.setVisible(false);
			}
		}
		
		//make black screen cover the screen
		blackrectangle=new Rectangle(0, 0, CAMERAWIDTH, CAMERAHEIGHT, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(gamepressed)
				{
					gamepressed=false;
					highscoretable.setVisible(false);
					blackrectangle.setAlpha(0);
				}
				return true;
			}
		};
		blackrectangle.setColor(0, 0, 0);
		blackrectangle.setAlpha(0);
		scene.attachChild(blackrectangle);
		
		//diem mang hinh chinh
		tog=PipoUtils.getObjectGroup(tmxTileMap, "bangdiem");
		if(tog!=null)
		{
			// The table art is chosen by language; if the group holds several objects, the field
			// keeps the last one's sprite.
			ITextureRegion region=PipoUtils.getTextureRegion(tmxTileMap, (porioActivity.getLanguage()==VIETNAMESE?"highscoremenu":"highscoremenu2"));
			for(TMXObject to:tog.getTMXObjects())
			{
				highscoretable=new Sprite(to.getX(), to.getY()-region.getHeight(), region, activity.getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						// Hidden, it stays a touch area: only the shown table clears the lock.
						if(gamepressed && highscoretable.isVisible())
						{
							gamepressed=false;
							highscoretable.setVisible(false);
							blackrectangle.setAlpha(0);
						}
						return true;
					}
				};
				scene.attachChild(highscoretable);
				scene.registerTouchArea(highscoretable);
				highscoretable.setVisible(false);
			}
		}
		
		//load high score
		int highscore=SavedGame.getInstance(activity).getHighScore();
		// The text is created with room for 100 characters, so later setText calls with a score
		// fit; it starts with the saved high score.
		highscoreText=new Text(0, 0, porioActivity.getPorioFont().getFont("font.ttf"),String.valueOf(highscore),100, activity.getVertexBufferObjectManager());
		highscoretable.attachChild(highscoreText);
		// Centres the text in the table, e.g. a 300-wide table and 60-wide text give x 120.
		highscoreText.setPosition((highscoretable.getWidth()-highscoreText.getWidth())/2, (highscoretable.getHeight()-highscoreText.getHeight())/2);
		highscoreText.setColor(0, 0, 0);
		
		//load more game button
		tog=PipoUtils.getObjectGroup(tmxTileMap, "moregame");
		// Only the first object of type moregame is used; the touch area comes from the separate
		// object named moregamearea, while the image sits at the moregame object's position.
		for(TMXObject to : tog.getTMXObjects()){
			if(!to.getType().equalsIgnoreCase("moregame")){
				continue;
			}
			
			ITextureRegion tr = PipoUtils.getTextureRegion(tmxTileMap,
					(porioActivity.getLanguage() == VIETNAMESE ? "moregamevn"
							: "moregameen"));
			
			TMXObject areaobject = PipoUtils.getObject(tog, "moregamearea");
			moregamebutton = new PipoButton(areaobject.getX(),
					areaobject.getY(), areaobject.getWidth(),
					areaobject.getHeight(), to.getX(), to.getY()
							- tr.getHeight(), tr, 0.05f, porioActivity,
					new IButtonAction() {
						boolean pressed = false;

						@Override
						public void action(Rectangle area, Sprite sprite,
								float time, float pX, float pY) {
							// An action with pX and pY both 0 clears pressed; any other position
							// opens the store page once, then further actions are ignored until a
							// clearing call arrives.
							if (pX == 0 && pY == 0) {
								pressed = false;
							} else if (!pressed) {
								pressed = true;
								// nextInt(2) returns only 0 or 1, so one of the two publisher ids
								// is always chosen.
								int t = new Random().nextInt(2);
								String idPub = "";
								if (t == 0) {
									idPub = "WWW.DEVSTUDIO.EXAMPLE";
								} else if (t == 1) {
									idPub = "DEVSTUDIO.EXAMPLE";
								}
								porioActivity.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/developer?id="
												+ idPub)));
							}
						}
					});
			moregamebutton.attachTo(scene);
			// The button stays hidden until animateMenu pops it in, 2.5 s after that call.
			moregamebutton.getSprite().setVisible(false);
			
			break;
		}
		
		return scene;
	}

	/**
	 * Call this after the scene is shown: it waits 2 s, then animateMenu runs the entrance; the
	 * delay sits on the scene, so destroy clears it if it has not fired.
	 */
	public void startAnimateMenu() {
		scene.registerEntityModifier(new DelayModifier(2,new IEntityModifierListener(){

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				animateMenu();
			}
			
		}));
	}
	
	/**
	 * Timeline from this call: the pipes slide in at 0, 0.8 and 1.6 s, 0.8 s each, and each button
	 * pops in when its pipe stops, e.g. highscore from 2.4 to 2.9 s; Porio and the more-games
	 * button appear at 2.5 s.
	 */
	private void animateMenu() {
		// The path starts one pipe width left of the TMX spot and ends on it, so the pipe slides
		// in from the left; positions are read when the path is built, before any movement.
		newGamePipe.registerEntityModifier(new PathModifier(0.8f, new Path(2){{
		 this.to(newGamePipe.getX()-newGamePipe.getWidth(), newGamePipe.getY())
		     .to(newGamePipe.getX(), newGamePipe.getY());
		}}, new IEntityModifierListener(){

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				newGamePipe.setVisible(true);
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				// The pop-in scales from 0.5 to 1.2 in 0.25 s, showing the button at its start,
				// then scales back to 1 in another 0.25 s.
				newGameButton.registerEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(0.25f, 0.5f, 1.2f,new IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								newGameButton.setVisible(true);
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								
							}
							
						}),
						new ScaleModifier(0.25f, 1.2f, 1f)
				));
			}
			
		}));
		
		// The 0.8 s lead equals the first slide's length, so this pipe starts as the start pipe
		// stops.
		continueGamePipe.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.8f),
				new PathModifier(0.8f, new Path(2){{
				 this.to(continueGamePipe.getX()-continueGamePipe.getWidth(), continueGamePipe.getY())
				     .to(continueGamePipe.getX(), continueGamePipe.getY());
				}}, new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						continueGamePipe.setVisible(true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						continueGameButton.registerEntityModifier(new SequenceEntityModifier(
								new ScaleModifier(0.25f, 0.5f, 1.2f,new IEntityModifierListener(){

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										continueGameButton.setVisible(true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										
									}
									
								}),
								new ScaleModifier(0.25f, 1.2f, 1f)
						));
					}
					
				})
		));
		
		// A 1.6 s lead, two slide lengths, makes this pipe follow the continue pipe.
		highscoreGamePipe.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1.6f),
				new PathModifier(0.8f, new Path(2){{
				 this.to(highscoreGamePipe.getX()-highscoreGamePipe.getWidth(), highscoreGamePipe.getY())
				     .to(highscoreGamePipe.getX(), highscoreGamePipe.getY());
				}}, new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						highscoreGamePipe.setVisible(true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						highscoreButton.registerEntityModifier(new SequenceEntityModifier(
								new ScaleModifier(0.25f, 0.5f, 1.2f,new IEntityModifierListener(){

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										highscoreButton.setVisible(true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										
									}
									
								}),
								new ScaleModifier(0.25f, 1.2f, 1f)
						));
										
					}
					
				})
		));
		
		poriosprite.registerEntityModifier(new DelayModifier(2.5f, new IEntityModifierListener(){

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				poriosprite.setVisible(true);
				// Porio walks left at 2 units per second, but poriostate stays STANDING, so
				// buttons do not follow this first walk.
				poriobody.setLinearVelocity(-2, 0);
			}
			
		}));
		
		moregamebutton.getSprite().registerEntityModifier(
					new SequenceEntityModifier(
						new DelayModifier(2.5f),
						new ScaleModifier(0.25f, 0.5f, 1.5f,new IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								moregamebutton.getSprite().setVisible(true);
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								
							}
							
						}),
						new ScaleModifier(0.25f, 1.5f, 1f,new IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								// After the pop-in, a repeating 1.5 s timer wobbles the button: a
								// 0.8 s scale pulse from 0.5 to 1.5 to 1 runs alongside four 0.2 s
								// rotations (0, 10, 0, -10, 0 degrees), leaving about 0.7 s of
								// rest between wobbles.
								moregamebutton.getSprite()
										.registerUpdateHandler(
												new TimerHandler(
														1.5f,
														true,
														new ITimerCallback() {

															@Override
															public void onTimePassed(
																	TimerHandler pTimerHandler) {
																moregamebutton
																		.getSprite()
																		.registerEntityModifier(
																				new ParallelEntityModifier(
																						new SequenceEntityModifier(
																								new ScaleModifier(
																										0.4f,
																										0.5f,
																										1.5f),
																								new ScaleModifier(
																										0.4f,
																										1.5f,
																										1f)),
																						new SequenceEntityModifier(
																								new RotationModifier(
																										0.2f,
																										0f,
																										10f),
																								new RotationModifier(
																										0.2f,
																										10f,
																										0f),
																								new RotationModifier(
																										0.2f,
																										0f,
																										-10f),
																								new RotationModifier(
																										0.2f,
																										-10f,
																										0f))));

															}
														}));
							}
							
						})
						));
	}
	
	/**
	 * Launches Porio with x velocity vX and an upward speed that lifts it by distance under the
	 * world's gravity, lets it fall through the bounds, and resumes walking once it lands.
	 */
	private void jump(final float vX,final float distance) {
		// XOR removes bit 16 from Porio's mask so the bounds stop blocking it; because XOR flips
		// the bit, the mask must still hold it when this runs.
		setNoCategory((short)16, poriobody);
		// Frames 0 to 2 loop with durations of 0, 0 and 50 ms, so a loop ends about every 50 ms
		// and onAnimationLoopFinished acts as a polling tick.
		poriosprite.animate(new long[]{0,0,50},0,2, true,new IAnimationListener(){

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				// Sets vY = -sqrt(2 g h): with gravity y 10 and distance 6 that gives -sqrt(120),
				// about -10.95, pointing against a positive gravity y; it is set once, when the
				// animation starts.
				poriobody.setLinearVelocity(vX, (float)-Math.sqrt(2*world.getGravity().y*distance));
				poriostate=JUMPING;
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				// Checked on every tick: vY above 0 means Porio is falling back, so bit 16 is
				// restored by OR, which is harmless to repeat; vY of exactly 0 counts as landed.
				float vY=poriobody.getLinearVelocity().y;
				if(vY>0)
				setHasCategory((short)16, poriobody);
				if(vY == 0)
				{
					// On landing Porio returns to the walking loop at x -2 and poriostate becomes
					// MOVING, which lets overlapped buttons take its velocity.
					poriosprite.stopAnimation();
					poriosprite.animate(new long[]{100,100,100,100},3,6,true);
					poriobody.setLinearVelocity(-2, 0);
					poriostate=MOVING;
				}
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				
			}
			
		});
	}

	@Override
	public void startGame(final BaseGameActivity mBaseGameActivity) {
		final PorioActivity porioActivity=(PorioActivity)mBaseGameActivity;
		porioActivity.runOnUpdateThread(new Runnable(){

			@Override
			public void run() {
				// Clearing the touch areas first stops any further menu input during loading.
				scene.clearTouchAreas();
				final IAsyncCallback callback=new IAsyncCallback(){
					@Override
					public void workToDo() {
						int totalLife=SavedGame.getInstance(mBaseGameActivity).getCurrentTotalLife();
						// Lives are raised to DEFAULTLIFE only when below it, so a higher saved
						// count is kept; map, health, score, coins and position are then reset.
						if(totalLife<DEFAULTLIFE)
						{
							SavedGame.getInstance(mBaseGameActivity).saveTotalLife(DEFAULTLIFE);
						}
						SavedGame.getInstance(mBaseGameActivity).saveMap(stages[0]);
						SavedGame.getInstance(mBaseGameActivity).saveHealth(1);
						SavedGame.getInstance(mBaseGameActivity).saveCurrentScore(0);
						SavedGame.getInstance(mBaseGameActivity).saveCurrentCoin(0);
						SavedGame.getInstance(mBaseGameActivity).savedCurrentPosition(0, 0);
						
						// This loop blocks, polling once a second, until the activity reports
						// loading complete; an interruption is printed and polling continues.
						while(!porioActivity.isLoadCompleted())
						{
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						porioActivity.setGame(new Game(stages[0], porioActivity.getCamera(),porioActivity));
						porioActivity.getGame().onLoadScene(porioActivity);
					}

					@Override
					public void onComplete() {
						// The state switch and destroy run on the update thread; destroy disposes
						// the world, so this menu cannot be used afterwards.
						porioActivity.runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								porioActivity.setState(SCENEGAME);
								Menu.this.destroy();
							}
							
						});
					}
				};
				mBaseGameActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						new AsyncTaskLoader().execute(callback);
					}
					
				});
			}
			
		});
		
	}

	@Override
	public void continueGame(final BaseGameActivity mBaseGameActivity) {

		final PorioActivity porioActivity=(PorioActivity)mBaseGameActivity;
		porioActivity.runOnUpdateThread(new Runnable(){

			@Override
			public void run() {
				scene.clearTouchAreas();
				final IAsyncCallback callback=new IAsyncCallback(){
					@Override
					public void workToDo() {
						
						int totalLife=SavedGame.getInstance(mBaseGameActivity).getCurrentTotalLife();
						String nextStage=SavedGame.getInstance(mBaseGameActivity).getCurrentGame();
						// Only exactly 0 lives restarts the run: stage 0, DEFAULTLIFE lives,
						// health 1, score 0, position 0,0, with coins left as saved; with 2 lives,
						// for example, the saved stage and all saved values are kept.
						if(totalLife==0)
						{
							nextStage=stages[0];
							SavedGame.getInstance(mBaseGameActivity).saveTotalLife(DEFAULTLIFE);
							
							SavedGame.getInstance(mBaseGameActivity).saveMap(stages[0]);
							SavedGame.getInstance(mBaseGameActivity).saveHealth(1);
							SavedGame.getInstance(mBaseGameActivity).saveCurrentScore(0);
							SavedGame.getInstance(mBaseGameActivity).savedCurrentPosition(0, 0);
						}
						
						while(!porioActivity.isLoadCompleted())
						{
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						porioActivity.setGame(new Game(nextStage, porioActivity.getCamera(),porioActivity));
						porioActivity.getGame().onLoadScene(porioActivity);
					}

					@Override
					public void onComplete() {
						porioActivity.runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								porioActivity.setState(SCENEGAME);
								Menu.this.destroy();
							}
							
						});
					}
				};
				mBaseGameActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						new AsyncTaskLoader().execute(callback);
					}
					
				});
			}
			
		});
	}

	@Override
	public void viewHighScore(final BaseGameActivity mBaseGameActivity) {
		blackrectangle.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 0f, 0.7f,new IEntityModifierListener(){

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				int highscore=SavedGame.getInstance(mBaseGameActivity).getHighScore();
				highscoreText.setText(String.valueOf(highscore));
				highscoretable.setVisible(true);
				// The text must be centred again because its width depends on how many digits the
				// new score has.
				highscoreText.setPosition((highscoretable.getWidth()-highscoreText.getWidth())/2, (highscoretable.getHeight()-highscoreText.getHeight())/2);
			}
			
		})));
	}

	@Override
	public Scene getScene() {
		return this.scene;
	}

	/**
	 * Both helpers edit only the first fixture's filter, the single fixture that createBoxBody
	 * gives each body here.
	 */
	private void setNoCategory(short category,Body body){
		Filter f=body.getFixtureList().get(0).getFilterData();
		f.maskBits^=category;
		body.getFixtureList().get(0).setFilterData(f);
	}
	
	private void setHasCategory(short category,Body body){
		Filter f=body.getFixtureList().get(0).getFilterData();
		// OR sets the bit and leaves it set if it is already there.
		f.maskBits|=category;
		body.getFixtureList().get(0).setFilterData(f);
	}
	
	@Override
	public void destroy() {
		// Children, modifiers, update handlers and touch areas are all dropped and the physics
		// world is disposed, so this menu instance can't be shown again.
		scene.detachChildren();
		scene.clearChildScene();
		scene.clearEntityModifiers();
		scene.clearUpdateHandlers();
		scene.clearTouchAreas();
		// The world was one of the scene's update handlers, removed by clearUpdateHandlers before
		// it is disposed here.
		world.dispose();
	}
}
