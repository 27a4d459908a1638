/*
 * Runs one stage of a platform game built on AndEngine with Box2D physics. onLoadScene restores
 * score and coin from SavedGame, loads the stage's TMX map and has a FirstBuilderStyle builder
 * fill the scene, HUD and physics world in a fixed layer order. During play, changeScore,
 * changeCoin, changeTime, updateLifeText and animateBonus keep this object's score, coin, time and
 * tempUp in step with the HUD. When the stage ends, beforeFinish tears the scene down and shows a
 * Loading scene, and its completion calls finishState. finishState saves progress to SavedGame,
 * then on an AsyncTaskLoader builds the next Game, reloads this stage, or returns to the Menu.
 */
package com.solvato.porio.scene;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.ads.AdRequest;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.SavedGame;
import com.solvato.porio.builder.FirstBuilderStyle;
import com.solvato.porio.builder.IPirioBuilder;
import com.solvato.porio.character.twodirectioncharacter.ICharacterSignal;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.PorioNumber;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Princess;
import com.solvato.scenemanager.AsyncTaskLoader;
import com.solvato.scenemanager.IAsyncCallback;
import com.solvato.scenemanager.IScenePattern;
import com.solvato.util.PipoUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Game implements IScenePattern,IGameConstants{

	private Scene scene;
	private HUD control;
	private BoundCamera camera;
	private String mapPath;
	private FixedStepPhysicsWorld world;
	/**
	 * Starts as PLAYING for every new Game, because finishState builds a fresh instance for each
	 * stage rather than resetting this one.
	 */
	private int state=PLAYING;	
	private Rectangle winpoint;	
	private Porio porio;
	private int worldstyle;	
	private Text winText;
	private Text coinText;
	private Text timeText;	
	private int coin=0;
	private int score;
	/**
	 * Counts down from MAXTIME. changeTime clamps it at zero, so it never goes negative.
	 */
	private int time=MAXTIME;
	/**
	 * Extra lives earned in this stage through changeCoin. They are shown by updateLifeText but
	 * are added to the saved total only when finishState handles a win.
	 */
	private int tempUp=0;
	/**
	 * Final tables keyed by name. The getters hand out these live tables, so callers fill and read
	 * the same instances.
	 */
	private final Hashtable<String,ArrayList<TwoDirectionCharacter>> characters=new Hashtable<String,ArrayList<TwoDirectionCharacter>>();
	private final Hashtable<String,ArrayList<PirioObject>> objects=new Hashtable<String,ArrayList<PirioObject>>();
	private Princess princess;
	private Text lifeText;
	private AnimatedSprite lifeSprite;
	private AnimatedSprite behindPrincess;
	private AnimatedSprite[] phaohoa;
	private AnimatedSprite cuatruoc;
	private AnimatedSprite cuasau;
	private Rectangle nentoi;	
	private PorioNumber scoreNumber;
	private PorioNumber[] bonusNumber;
	private PorioActivity activity;
	/**
	 * Only stores the map path, camera and activity. Nothing is loaded until onLoadScene is
	 * called.
	 */
	public Game(String path, BoundCamera mCamera,PorioActivity activity){
		mapPath=path;
		camera=mCamera;
		this.activity=activity;
	}
	
	/**
	 * @return the lifeSprite
	 */
	public AnimatedSprite getLifeSprite() {
		return lifeSprite;
	}

	/**
	 * @param lifeSprite the lifeSprite to set
	 */
	public void setLifeSprite(AnimatedSprite lifeSprite) {
		this.lifeSprite = lifeSprite;
	}

	
	/**
	 * @return the behindPrincess
	 */
	public AnimatedSprite getBehindPrincess() {
		return behindPrincess;
	}

	/**
	 * @param behindPrincess the behindPrincess to set
	 */
	public void setBehindPrincess(AnimatedSprite behindPrincess) {
		this.behindPrincess = behindPrincess;
	}

	/**
	 * @return the princess
	 */
	public Princess getPrincess() {
		return princess;
	}

	/**
	 * @param princess the princess to set
	 */
	public void setPrincess(Princess princess) {
		this.princess = princess;
	}

	
	/**
	 * @return the scoreNumber
	 */
	public PorioNumber getScoreNumber() {
		return scoreNumber;
	}


	/**
	 * @param scoreNumber the scoreNumber to set
	 */
	public void setScoreNumber(PorioNumber scoreNumber) {
		this.scoreNumber = scoreNumber;
	}


	/**
	 * @return the bonusNumber
	 */
	public PorioNumber[] getBonusNumber() {
		return bonusNumber;
	}


	
	/**
	 * @return the lifeText
	 */
	public Text getLifeText() {
		return lifeText;
	}

	public void setLifeText(Text lifeText) {
		this.lifeText = lifeText;
	}
	/**
	 * @param bonusNumber the bonusNumber to set
	 */	
	public void setBonusNumber(PorioNumber[] bonusNumber) {
		this.bonusNumber = bonusNumber;
	}
	/**
	 * @return the nentoi
	 */
	public Rectangle getNentoi() {
		return nentoi;
	}
	/**
	 * @param nentoi the nentoi to set
	 */
	public void setNentoi(Rectangle nentoi) {
		this.nentoi = nentoi;
	}
	/**
	 * @return the phaohoa
	 */
	public AnimatedSprite[] getPhaohoa() {
		return phaohoa;
	}
	/**
	 * @param phaohoa the phaohoa to set
	 */
	public void setPhaohoa(AnimatedSprite[] phaohoa) {
		this.phaohoa = phaohoa;
	}
	/**
	 * @return the cuatruoc
	 */
	public AnimatedSprite getCuatruoc() {
		return cuatruoc;
	}
	/**
	 * @param cuatruoc the cuatruoc to set
	 */
	public void setCuatruoc(AnimatedSprite cuatruoc) {
		this.cuatruoc = cuatruoc;
	}
	/**
	 * @return the cuasau
	 */
	public AnimatedSprite getCuasau() {
		return cuasau;
	}
	/**
	 * @param cuasau the cuasau to set
	 */
	public void setCuasau(AnimatedSprite cuasau) {
		this.cuasau = cuasau;
	}
	/**
	 * @return the scene
	 */
	@Override
	public Scene getScene() {
		return scene;
	}
	/**
	 * @param scene the scene to set
	 */
	public void setScene(Scene scene) {
		this.scene = scene;
	}
	/**
	 * @return the control
	 */
	public HUD getControl() {
		return control;
	}
	/**
	 * @param control the control to set
	 */
	public void setControl(HUD control) {
		this.control = control;
	}
	/**
	 * @return the camera
	 */
	public BoundCamera getCamera() {
		return camera;
	}
	/**
	 * @param camera the camera to set
	 */
	public void setCamera(BoundCamera camera) {
		this.camera = camera;
	}
	/**
	 * @return the mapPath
	 */
	public String getMapPath() {
		return mapPath;
	}
	/**
	 * @param mapPath the mapPath to set
	 */
	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}
	/**
	 * @return the world
	 */
	public FixedStepPhysicsWorld getWorld() {
		return world;
	}
	/**
	 * @param world the world to set
	 */
	public void setWorld(FixedStepPhysicsWorld world) {
		this.world = world;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * @return the winpoint
	 */
	public Rectangle getWinpoint() {
		return winpoint;
	}
	/**
	 * @param winpoint the winpoint to set
	 */
	public void setWinpoint(Rectangle winpoint) {
		this.winpoint = winpoint;
	}
	/**
	 * @return the porio
	 */
	public Porio getPorio() {
		return porio;
	}
	/**
	 * @param porio the porio to set
	 */
	public void setPorio(Porio porio) {
		this.porio = porio;
	}
	/**
	 * @return the worldstyle
	 */
	public int getWorldstyle() {
		return worldstyle;
	}
	/**
	 * @param worldstyle the worldstyle to set
	 */
	public void setWorldstyle(int worldstyle) {
		this.worldstyle = worldstyle;
	}
	/**
	 * @return the winText
	 */
	public Text getWinText() {
		return winText;
	}
	/**
	 * @param winText the winText to set
	 */
	public void setWinText(Text winText) {
		this.winText = winText;
	}
	/**
	 * @return the coinText
	 */
	public Text getCoinText() {
		return coinText;
	}
	/**
	 * @param coinText the coinText to set
	 */
	public void setCoinText(Text coinText) {
		this.coinText = coinText;
	}
	/**
	 * @return the timeText
	 */
	public Text getTimeText() {
		return timeText;
	}
	/**
	 * @param timeText the timeText to set
	 */
	public void setTimeText(Text timeText) {
		this.timeText = timeText;
	}
	
	/**
	 * @return the coin
	 */
	public int getCoin() {
		return coin;
	}
	/**
	 * @param coin the coin to set
	 */
	public void setCoin(int coin) {
		this.coin = coin;
	}
	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}
	/**
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}
	/**
	 * @return the time
	 */
	public int getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}
	/**
	 * @return the tempUp
	 */
	public int getTempUp() {
		return tempUp;
	}
	/**
	 * @param tempUp the tempUp to set
	 */
	public void setTempUp(int tempUp) {
		this.tempUp = tempUp;
	}
	/**
	 * @return the characters
	 */
	public Hashtable<String, ArrayList<TwoDirectionCharacter>> getCharacters() {
		return characters;
	}
	/**
	 * @return the objects
	 */
	public Hashtable<String, ArrayList<PirioObject>> getObjects() {
		return objects;
	}

	/**
	 * Must run while porio and control are still set, since it reads porio.isWin and hides the HUD
	 * before anything is torn down.
	 */
	public void beforeFinish(final BaseGameActivity activity){
		final PorioActivity porioActivity=(PorioActivity)activity;
		// On a win, an interstitial ad request is started on the Android UI thread, because the ad
		// view belongs to that thread.
		if(porio.isWin()){
			porioActivity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					AdRequest adRequest=new AdRequest();
					PorioActivity.interstitial.loadAd(adRequest);
				}
			});
			
		}
		// The activity is moved to SCENELOADING and the HUD is hidden and frozen first, so no
		// further input reaches the stage while it is being destroyed.
		porioActivity.setState(SCENELOADING);
		control.setVisible(false);
		control.setIgnoreUpdate(true);
		// The camera chase is dropped before destroy detaches the player's sprite, so the camera
		// never follows a removed entity.
		camera.setChaseEntity(null);
		// Teardown and the scene swap are posted to the engine's update thread so they do not race
		// the frame that is being drawn.
		activity.runOnUpdateThread(new Runnable() {			
			@Override
			public void run() {
				destroy();
				// Camera bounds and centre are reset to one screen at the origin, so the Loading
				// scene is shown unscrolled.
				camera.setBounds(0, 0, CAMERAWIDTH, CAMERAHEIGHT);
				camera.setCenter(0, 0);
				Loading loading=new Loading();
				loading.onLoadScene(activity);
				// finishState runs only when the Loading scene reports completion, so saving and
				// building the next stage start after the loading screen is on display.
				loading.complete(3, new Loading.ILoadingComplete() {					
					@Override
					public void complete() {
						finishState(activity);
					}
				});
				activity.getEngine().setScene(loading.getScene());
			}
		});	
	}
	/**
	 * Picks the next scene from porio.isWin and the saved total life. Each path does its heavy
	 * work in AsyncTaskLoader.workToDo and then posts setState back to the update thread in
	 * onComplete.
	 */
	public void finishState(final BaseGameActivity mBaseGameActivity){
		final PorioActivity activity=(PorioActivity)mBaseGameActivity;
		if(porio.isWin()){
			// On a win the saved position is reset to 0,0, so the next stage starts from its
			// default spawn.
			SavedGame.getInstance(mBaseGameActivity).savedCurrentPosition(0, 0);
			
			
			
			// The stage advances at once when the language is not 0, when SavedGame reports the
			// game as activated, or when the map is one of the first three stages. Otherwise the
			// else branch waits for activation behind an SmsLoading scene.
			if(activity.getLanguage()!=0||(activity.getLanguage()==0&&(SavedGame.getInstance(activity).isActivated()||mapPath.equalsIgnoreCase(stages[0])||mapPath.equalsIgnoreCase(stages[1])||mapPath.equalsIgnoreCase(stages[2])))){//khong phai la dang voi ngon ngu tieng viet, so tren thi cung ko can phai goi dien
				
				// The work is posted to the update thread and then handed to the UI thread, so the
				// AsyncTaskLoader is always created and executed from the UI thread.
				mBaseGameActivity.runOnUpdateThread(new Runnable() {			
					@Override
					public void run() {
						final IAsyncCallback callback=new IAsyncCallback() {					
							@Override
							public void workToDo() {
								// New total is the saved total plus the tempUp lives earned here,
								// capped at MAXTOTALLIFE. For example, 3 saved plus tempUp 2 is
								// stored as 5.
								int totalLife=SavedGame.getInstance(mBaseGameActivity).getCurrentTotalLife();
								totalLife+=tempUp;
								if(totalLife>=MAXTOTALLIFE)
									totalLife=MAXTOTALLIFE;
								SavedGame.getInstance(mBaseGameActivity).saveTotalLife(totalLife);
								SavedGame.getInstance(mBaseGameActivity).saveHealth(porio.getHealth());
								// Finds the current map in stages and takes the entry after it. If
								// the map is the last entry or is not in the array, nextstage
								// stays empty and wraps to stages[0]. For example, mapPath equal
								// to stages[1] gives stages[2].
								String nextstage="";
								if(porio.isWin()){
									for(int i=0;i<stages.length;i++){
										if(stages[i].equalsIgnoreCase(mapPath)&&i<stages.length-1){
											nextstage=stages[i+1];
											break;
										}
									}
									if(nextstage.equalsIgnoreCase("")){
										nextstage=stages[0];
									}
								}else
									nextstage=mapPath;
								SavedGame.getInstance(mBaseGameActivity).saveCurrentScore(score);
								SavedGame.getInstance(mBaseGameActivity).saveCurrentCoin(coin);
								SavedGame.getInstance(mBaseGameActivity).saveMap(nextstage);
								// The replacement Game is stored on the activity before its
								// onLoadScene runs, so code that reaches the game through the
								// activity while it loads sees the new instance.
								activity.setGame(new Game(nextstage,activity.getCamera(),activity));
								activity.getGame().onLoadScene(activity);
							}							
							@Override
							public void onComplete() {
								// The state change is posted back to the update thread so the
								// switch to SCENEGAME happens between engine frames.
								activity.runOnUpdateThread(new Runnable() {									
									@Override
									public void run() {
										activity.setState(SCENEGAME);
									}
								});
							}
						};		
						mBaseGameActivity.runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								new AsyncTaskLoader().execute(new IAsyncCallback[]{callback});
							}
						});
					}
				});			
			}else{//ngon ngu la tieng viet va van chua kich hoat,phai goi dien cho no
				activity.runOnUpdateThread(new Runnable() {					
					@Override
					public void run() {
						// The SmsLoading scene replaces the current scene and is also kept in
						// activity.smsLoading, so the activity can reach it while the player is
						// waiting.
						final SmsLoading smsLoading=new SmsLoading(true);
						smsLoading.onLoadScene(activity);
						activity.getEngine().setScene(smsLoading.getScene());
						activity.smsLoading=smsLoading;
						smsLoading.animate(new SmsLoading.onSmsLoadingComplete() {							
							// Guards the repeating one-second timer below. The first tick that
							// sees the game activated sets it, so only one stage load is started
							// even though the timer keeps firing.
							boolean flag=false;
							@Override
							public void complete() {
								// Polls SavedGame.isActivated once per second. Nothing advances
								// until that flag becomes true.
								smsLoading.getScene().registerUpdateHandler(new TimerHandler(1, true, new ITimerCallback() {								
									@Override
									public void onTimePassed(TimerHandler timerHandler) {
										if (SavedGame.getInstance(activity).isActivated() && !flag) {
											flag = true;
											final IAsyncCallback callback = new IAsyncCallback() {

												@Override
												public void workToDo() {
													// Same save and next-stage work as the direct win
													// path above, except that the life cap is the
													// literal 99 and the final state is the literal 1.
													int totalLife = SavedGame
															.getInstance(
																	mBaseGameActivity)
															.getCurrentTotalLife();
													totalLife += tempUp;
													if (totalLife >= 99)
														totalLife = 99;
													SavedGame
															.getInstance(
																	mBaseGameActivity)
															.saveTotalLife(
																	totalLife);
													SavedGame
															.getInstance(
																	mBaseGameActivity)
															.saveHealth(
																	porio.getHealth());
													String nextstage = "";
													if (porio.isWin()) {
														for (int i = 0; i < stages.length; i++) {
															if (stages[i]
																	.equalsIgnoreCase(mapPath)
																	&& i < stages.length- 1) {
																nextstage = stages[i + 1];
																break;
															}
														}
														if (nextstage.equalsIgnoreCase(""))
															nextstage = stages[0];
													} else
														nextstage = mapPath;
													SavedGame
															.getInstance(
																	mBaseGameActivity)
															.saveCurrentScore(
																	score);
													SavedGame
															.getInstance(
																	mBaseGameActivity)
															.saveCurrentCoin(
																	coin);
													SavedGame
															.getInstance(
																	mBaseGameActivity)
															.saveMap(nextstage);
													activity.setGame(new Game(
															nextstage,
															activity.getCamera(),
															activity));
													activity.getGame()
															.onLoadScene(
																	activity);
												}

												@Override
												public void onComplete() {
													activity.runOnUpdateThread(new Runnable() {

														@Override
														public void run() {
															activity.setState(1);
														}
													});
												}
											};
											mBaseGameActivity
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															AsyncTaskLoader mAsyncTaskLoader = new AsyncTaskLoader();
															mAsyncTaskLoader
																	.execute(new IAsyncCallback[] { callback });
														}
													});

										}
									}
								}));
							}
						});
					}
				});
				
				
			}
						
			
			
			
		}else{
			
			// On a loss, one life is taken from the saved total. The tempUp gained in this stage
			// is not added. The current health is saved as well.
			int totalLife=SavedGame.getInstance(mBaseGameActivity).getCurrentTotalLife();
			totalLife--;
			SavedGame.getInstance(mBaseGameActivity).saveHealth(porio.getHealth());
			SavedGame.getInstance(mBaseGameActivity).saveTotalLife(totalLife);
			// When the decrement reaches exactly zero, the saved coin and position are cleared and
			// the Menu scene is built instead of a stage.
			if(totalLife==0){
				SavedGame.getInstance(mBaseGameActivity).saveCurrentCoin(0);
				SavedGame.getInstance(mBaseGameActivity).savedCurrentPosition(0, 0);
				mBaseGameActivity.runOnUpdateThread(new Runnable() {			
					@Override
					public void run() {
						final IAsyncCallback callback=new IAsyncCallback() {					
							@Override
							public void workToDo() {
								
								activity.setMenu(new Menu());
								activity.getMenu().onLoadScene(activity);
							}							
							@Override
							public void onComplete() {
								activity.runOnUpdateThread(new Runnable() {									
									@Override
									public void run() {
										activity.setState(SCENEMENU);
									}
								});
							}
						};		
						mBaseGameActivity.runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								new AsyncTaskLoader().execute(new IAsyncCallback[]{callback});
							}
						});
					}
				});
				
			}else{
				mBaseGameActivity.runOnUpdateThread(new Runnable() {			
					@Override
					public void run() {
						final IAsyncCallback callback=new IAsyncCallback() {					
							@Override
							public void workToDo() {
								// With lives left, the same map is rebuilt and the current coin
								// count is kept. The saved score is not rewritten on this path.
								String nextstage=mapPath;							
								SavedGame.getInstance(mBaseGameActivity).saveMap(nextstage);
								SavedGame.getInstance(mBaseGameActivity).saveCurrentCoin(coin);
								activity.setGame(new Game(nextstage,activity.getCamera(),activity));
								activity.getGame().onLoadScene(activity);
							}							
							@Override
							public void onComplete() {
								activity.runOnUpdateThread(new Runnable() {									
									@Override
									public void run() {
										activity.setState(SCENEGAME);
									}
								});
							}
						};		
						mBaseGameActivity.runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								new AsyncTaskLoader().execute(new IAsyncCallback[]{callback});
							}
						});
					}
				});			
			}
		}
	}
	
	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		// Score and coin carry over from SavedGame, which finishState writes before building this
		// Game.
		score=SavedGame.getInstance(mBaseGameActivity).getCurrentScore();
		coin=SavedGame.getInstance(mBaseGameActivity).getCurrentCoin();
	
		final PorioActivity activity=(PorioActivity)mBaseGameActivity;
		// The loaded map is stored in the activity's tmx table under "currentmap". The builder and
		// PipoUtils look it up there, so it must be put there before any build call. If loading
		// throws, the exception is only printed and the build goes on.
		TMXLoader tmxLoader=new TMXLoader(activity.getAssets(), activity.getTextureManager(), activity.getVertexBufferObjectManager());
		try {
			activity.getTmx().put("currentmap",tmxLoader.loadFromAsset(mapPath, activity.getTmx().get("figures.tmx") ));				
		} catch (TMXLoadException e) {				
			e.printStackTrace();
		}
		IPirioBuilder builder=new FirstBuilderStyle(activity);		
		scene=new Scene();		
		// The last entry in stages is handled as a special stage. It forces health 2, skips the
		// font layer, HUD controls and initial score display, and calls endGame instead of
		// manageGame.
		if(mapPath.equalsIgnoreCase(stages[stages.length-1])){
			SavedGame.getInstance(activity).saveHealth(2);
		}
		// The new HUD becomes the camera's HUD, but its updates stay ignored until the whole scene
		// is built and are switched on just before returning.
		control=new HUD();
		mBaseGameActivity.getEngine().getCamera().setHUD(control);
		control.setIgnoreUpdate(true);		
		control.setTouchAreaBindingOnActionMoveEnabled(true);
		control.setTouchAreaBindingOnActionDownEnabled(true);				
		builder.buildWorld();
		// Registering the physics world as an update handler makes the scene step it every frame.
		// This follows buildWorld so the world field has been built by then.
		scene.registerUpdateHandler(world);
		// The build calls below attach entities in this order, and AndEngine draws children in
		// attach order, so moving a call changes what is drawn over what.
		builder.buildLayer("background");
		//cho hieu ung nen very beautiful
		nentoi=new Rectangle(0, 0, CAMERAWIDTH, CAMERAHEIGHT, activity.getVertexBufferObjectManager());
		nentoi.setColor(0, 0, 0);
		nentoi.setAlpha(0);
		scene.attachChild(nentoi);
		
		builder.buildNuoc();	
		builder.buildStaticObject();

		
		builder.buildCuaNhaSau();
		// buildMatNuoc is called twice, with 1 here and 0.3f later, placing the two results at
		// different depths around the characters.
		builder.buildMatNuoc(1);
		builder.buildLayer("kem");
		builder.buildLayer("bacthang");
		builder.buildEnemy();
		builder.buildCoin();
		builder.buildBrick();
		builder.buildUnknownBox();
		builder.buildThanh();		
		builder.buildPrincess();
		builder.buildPorio();
		builder.buildMatNuoc(0.3f);
		builder.buildLayer("banhque");			
		builder.buildLayer("pipe");			
		builder.buildBongBong();
		builder.buildChanh();
		builder.buildLayer("land");		
		builder.buildCucLuaQuay();
		builder.buildFrontEnemy();	
		builder.buildBar();
		builder.buildBound();		
		builder.buildWinPoint();
		if(!mapPath.equalsIgnoreCase(stages[stages.length-1])){
			builder.buildFontLayer();		
		}
		builder.buildPipeGate();	
		builder.buildCuaNhaTruoc();
		builder.buildSavedPos();
		
		builder.buildPhaoHoa();
		
		
		

		// WATER stages get the extra bubbles and a bubble sound every 4 seconds,
		// repeating.
		if(worldstyle==WATER){
			builder.buildBongBongTho();
			scene.registerUpdateHandler(new TimerHandler(4, true, new ITimerCallback() {				
				@Override
				public void onTimePassed(TimerHandler timerHandler) {
					activity.getPorioMusic().turnSound("bubble.wav");
				}
			}));
		}
		
		
		if(mapPath.equalsIgnoreCase(stages[stages.length-1])){
			builder.endGame();		
		}else{
			builder.manageGame();		
		}		
		// Runs after every entity-building call, so all built characters and objects exist when it
		// is called.
		builder.registerCharacter();		
		ITiledTextureRegion numberregion=(ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "numbersprite");
		// A fixed pool of five PorioNumber bonus displays, all hidden at first. animateBonus
		// reuses whichever one is hidden.
		int MAXBONUS=5;
		bonusNumber=new PorioNumber[MAXBONUS];
		for(int i=0;i<bonusNumber.length;i++){
			bonusNumber[i]=new PorioNumber(10, numberregion, scene, activity);
			bonusNumber[i].setVisible(false);
		}
		// Music choice goes in order: water stages get bonnie.ogg, then boss stages get
		// bossmusic.ogg, and any other map gets theme.ogg.
		boolean play=false;
		for(String s:waterstages){
			if(mapPath.equalsIgnoreCase(s)){
				activity.getPorioMusic().turnMusic("bonnie.ogg");
				play=true;
				break;
			}
		}
		if(!play){
			for(String s:bossstages){
				if(mapPath.equalsIgnoreCase(s)){
					activity.getPorioMusic().turnMusic("bossmusic.ogg");
					play=true;
					break;
				}
			}
		}
		if(!play){
			activity.getPorioMusic().turnMusic("theme.ogg");	
		}		
		// Camera bounds come from the first "mapbound" rectangle that contains porio's sprite
		// position, with edges included. If the group is missing or no rectangle matches, the
		// bounds are left unchanged.
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"), "mapbound");
		if(tog!=null){				
			for(TMXObject to:tog.getTMXObjects()){
				float porioX=porio.getMainSprite().getX();
				float porioY=porio.getMainSprite().getY();
				if(porioX>=to.getX()&&porioX<=to.getX()+to.getWidth()&&porioY>=to.getY()&&porioY<=to.getY()+to.getHeight()){
					camera.setBounds(to.getX(), to.getY(), to.getX()+to.getWidth(), to.getY()+to.getHeight());						
					break;
				}					
			}
		}
		if(!mapPath.equalsIgnoreCase(stages[stages.length-1])){
			builder.buildControl();
		}
		// HUD updates are enabled only now, once controls and every handler exist.
		control.setIgnoreUpdate(false);		
		if(!mapPath.equalsIgnoreCase(stages[stages.length-1])){
			// changeScore(0) adds nothing but pushes the restored score into scoreNumber.
			changeScore(0);
		}
		return scene;
	}
	/**
	 * Adds a static box 4 wide and 640 tall, centred at x 2 and y 320 in pixels. On every frame it
	 * is moved to 240 pixels left of the camera centre at y 320.
	 */
	private void createLeftBound(){
		// Zero density, friction and restitution, not a sensor. Collision category 16, mask 4,
		// group -1.
		final FixtureDef fx=PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)16, (short)4, (short)-1);
		final Body leftBody=PhysicsFactory.createBoxBody(world, 2, 320, 4, 640, BodyDef.BodyType.StaticBody, fx);
		leftBody.setUserData(ICharacterSignal.DEFINEDUSERDATATYPE1);
		scene.registerUpdateHandler(new IUpdateHandler() {	
			@Override
			public void reset() {				
			}
			
			@Override
			public void onUpdate(float secondsElapsed) {
				float posX=activity.getCamera().getCenterX()-240;
				float posY=320;
				// Pixel positions are divided by 32, AndEngine's default pixels-per-metre ratio,
				// because Box2D transforms are given in metres.
				leftBody.setTransform(posX/32, posY/32, 0);
			}
		});
	}
	/**
	 * Shows the saved total plus tempUp, because lives earned in this stage are not saved until
	 * the stage is won.
	 */
	public void updateLifeText(){
		int totallife=SavedGame.getInstance(activity).getCurrentTotalLife();
		totallife+=tempUp;
		lifeText.setText("x"+totallife);
		// Each scale pulse goes 1 to 1.5 to 0.5 to 1, taking 0.15 s per step, or 0.45 s in all.
		lifeSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.15f, 1, 1.5f),new ScaleModifier(0.15f, 1.5f, 0.5f), new ScaleModifier(0.15f, 0.5f, 1)));
		lifeText.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.15f, 1, 1.5f),new ScaleModifier(0.15f, 1.5f, 0.5f), new ScaleModifier(0.15f, 0.5f, 1)));
	}
	/**
	 * Uses the first hidden PorioNumber in the pool. If all five are visible, this bonus is not
	 * shown.
	 */
	public void animateBonus(float posX, float posY, int bonus) {
		for(PorioNumber text:bonusNumber){
			if(!text.isVisible()){
				text.animate(posX, posY, bonus);
				break;
			}
		}
	}
	/**
	 * Adds bonus, which may be negative, and clamps at zero.
	 */
	public void changeTime(int bonus){
		time+=bonus;
		time=time<0?0:time;	
		String temptime=String.valueOf(time);
		// Left-pads the value with zeros to three digits, so 7 shows as "007". Longer values give
		// a negative count and are shown unchanged.
		int numzero=3-temptime.length();
		for(int i=0;i<numzero;i++){
			temptime="0"+temptime;
		}
		timeText.setText(temptime);
	}
	/**
	 * Adds bonus and clamps the score to the range 0 to MAXSCORE before showing it.
	 */
	public void changeScore(int bonus){
		score+=bonus;
		score=score<=MAXSCORE?score:MAXSCORE;
		score=score<0?0:score;
		scoreNumber.setNumber(score, false);
	}
	/**
	 * Adds bonus and caps the count at MAXCOIN.
	 */
	public void changeCoin(int bonus){
		coin+=bonus;
		coin=coin>MAXCOIN?MAXCOIN:coin;
		// Reaching MAXCOIN resets the count to 0 and adds one tempUp life. Any excess is discarded
		// by the cap above: with MAXCOIN 100, 98 plus 5 caps at 100, then becomes 0 and one extra
		// life.
		if(coin==MAXCOIN){
			coin=0;
			tempUp++;
			activity.getPorioMusic().turnSound("up.mp3");
			updateLifeText();
		}
		// Negative results are clamped to zero after the reset check, so a negative bonus can
		// never award a life.
		coin=coin<0?0:coin;
		coinText.setText("x"+String.valueOf(coin));				
	}	
	
	/**
	 * Clears children, child scenes, modifiers, update handlers and touch areas from both the
	 * scene and the HUD. Clearing handlers also stops the physics world registered in onLoadScene
	 * from stepping.
	 */
	@Override
	public void destroy() {			
		scene.detachChildren();
		scene.clearChildScene();
		scene.clearEntityModifiers();
		scene.clearUpdateHandlers();
		scene.clearTouchAreas();			
		control.clearUpdateHandlers();
		control.clearChildScene();
		control.clearEntityModifiers();
		control.clearTouchAreas();
		control.detachChildren();
		// Only asks the JVM to collect the detached entities. Collection is not guaranteed.
		System.gc();
	}
}
