/*
 * Main activity of an AndEngine game. It sets up a landscape engine with a bounded camera, lays
 * out the render surface with an ad banner on top, and switches between the menu and game scenes
 * through setState. It starts on a splash scene. When called, loadResource runs two background
 * loads in sequence: fonts and menu maps first, then character maps and music once menuCreated is
 * set, and it reports progress through the loadCompleted and menuLoadCompleted flags. It also
 * sends SMS messages; a sent confirmation carrying this instance's token is passed to
 * handleResult, which grants lives through SavedGame.
 */
package com.solvato.porio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.solvato.porio.scene.IGameConstants;
import com.solvato.porio.scene.IPorioFont;
import com.solvato.porio.scene.IPorioMusic;
import com.solvato.porio.scene.Menu;
import com.solvato.porio.scene.PorioFont;
import com.solvato.porio.scene.PorioMusic;
import com.solvato.porio.scene.SmsLoading;
import com.solvato.porio.scene.SplashGame;
import com.solvato.scenemanager.AsyncTaskLoader;
import com.solvato.scenemanager.IAsyncCallback;
import com.solvato.scenemanager.IScenePattern;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

import mobi.vserv.android.appwrapper.VservAdManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class PorioActivity extends SimpleBaseGameActivity implements
		IGameConstants,AdListener {
	
	private static final String PORIOADMOB = "YOUR_ADMOB_PUBLISHER_ID";
	public static InterstitialAd interstitial;
	static private String SUCCESS = "success";
	static private String FAILED = "failed";
	public SmsLoading smsLoading;
	private static String PORIOID="YOUR_VSERV_ZONE_ID";
	/**
	 * When true, onDestroy launches the end-of-session ad activity.
	 */
	public boolean isWantQuitGame;
	private BoundCamera camera;
	private int language;
	/**
	 * Loaded TMX maps keyed by asset file name. Both stages of loadResource fill it from
	 * background work.
	 */
	private Hashtable<String, TMXTiledMap> tmx = new Hashtable<String, TMXTiledMap>();
	/**
	 * Holds one of SCENEMENU, SCENEGAME or SCENELOADING. onKeyDown reads it to decide what the
	 * back key does.
	 */
	private int state=0;
	private IScenePattern game;
	private IScenePattern menu;
	private IPorioMusic porioMusic;
	private IPorioFont porioFont;
	private boolean loadCompleted=false;
	private boolean menuLoadCompleted=false;
	private boolean menuCreated=false;
	private String SENT="SMS_SENT";
	private String DELIVERED="SMS_DELIVERED";
	private static final String EXTRA_SMS_TOKEN="smsToken";
	/**
	 * 130 random bits written in base 32, made once per activity instance. The sent intent carries
	 * it, and the receiver counts only broadcasts that carry the same value.
	 */
	private final String smsToken=new BigInteger(130, new SecureRandom()).toString(32);
	/**
	 * Sends textMessage to number and registers a receiver for the SENT broadcast that turns the
	 * send result into handleResult calls. Each call registers one more receiver.
	 */
	public void sendSMS(String number,String textMessage){
		 PendingIntent sentPI;
		 PendingIntent deliveredPI;
		  Intent sentIntent = new Intent(SENT);
		  // Limiting the intent to this package keeps the SENT broadcast inside the app.
		  sentIntent.setPackage(getPackageName());
		  sentIntent.putExtra(EXTRA_SMS_TOKEN, smsToken);
		  // FLAG_UPDATE_CURRENT makes a pending intent that already exists with request code 0
		  // take the current extras, including the token.
		  sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		    deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);


		    //---when the SMS has been sent---
		    registerReceiver(new BroadcastReceiver(){
		        @Override
		        public void onReceive(Context arg0, Intent arg1) 
		        {
		        	// Drops broadcasts that are null or lack the matching token, so an outside
		        	// SENT broadcast cannot trigger a reward.
		        	if (arg1 == null || !smsToken.equals(arg1.getStringExtra(EXTRA_SMS_TOKEN)))
		        		return;
		        	
		            // The result code is the send outcome set by the SMS system. RESULT_OK counts
		            // as success; the four listed errors report failure and show a toast; any
		            // other code does nothing.
		            switch (getResultCode())
		            {
		                case Activity.RESULT_OK:
		                {
		                	handleResult(SUCCESS);
		                };break;
		                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                {
		                	handleResult(FAILED);
		                    Toast.makeText(PorioActivity.this, "Generic failure", 
		                            Toast.LENGTH_SHORT).show();
		                }
		                break;
		                case SmsManager.RESULT_ERROR_NO_SERVICE:
		                {
		                	handleResult(FAILED);
		                    Toast.makeText(PorioActivity.this, "No service", 
		                            Toast.LENGTH_SHORT).show();
		                }
		                break;
		                case SmsManager.RESULT_ERROR_NULL_PDU:
		                {
		                	handleResult(FAILED);
		                    Toast.makeText(PorioActivity.this, "Null PDU", 
		                            Toast.LENGTH_SHORT).show();
		                }
		                break;
		                case SmsManager.RESULT_ERROR_RADIO_OFF:       
		                {
		                	handleResult(FAILED);
		                    Toast.makeText(PorioActivity.this, "Radio off", 
		                            Toast.LENGTH_SHORT).show();
		                }
		                break;
		            }
		        }
		    }, new IntentFilter(SENT));
		    SmsManager manager=SmsManager.getDefault();
		    manager.sendTextMessage(number, null, textMessage, sentPI, deliveredPI);  
	}
	

	
	/**
	 * Only SUCCESS changes saved data; FAILED is ignored. smsLoading must be set before a result
	 * arrives. With 3 stored lives and smsLoading type 0, the saved total becomes 13. Any other
	 * type saves the same total, but every success marks the game activated.
	 */
	protected void handleResult(String string) {
		if(string.equalsIgnoreCase(SUCCESS)){
			int totalLife=SavedGame.getInstance(this).getCurrentTotalLife();
			if(smsLoading.getType()==0)
				totalLife+=10;
			SavedGame.getInstance(this).saveTotalLife(totalLife);
			SavedGame.getInstance(this).activate();
		}
		
	}



	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The activity listens to this interstitial itself, and onReceiveAd shows the ad as soon
		// as it loads.
		interstitial = new InterstitialAd(this, PORIOADMOB);
		interstitial.setAdListener(this);
		TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		language=tm.getSimCountryIso().equalsIgnoreCase("vn")?0:1;
		language=1;
		// showAdd posts to the main-thread handler, so the banner change runs after onCreate
		// returns.
		showAdd();
		
		// Opens the ad activity for the start slot. Its answer arrives in onActivityResult, where
		// it can end the game.
		Intent vservIntent = new Intent(this, VservAdManager.class);
        Bundle vervAdConfigBundle = new Bundle();
        vervAdConfigBundle.putString("showAt", "start");
        vervAdConfigBundle.putString("zoneId", PORIOID);
        vservIntent.putExtras(vervAdConfigBundle);
        startActivityForResult(vservIntent, 101);

	}
	

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isWantQuitGame){
			Intent vservIntent = new Intent(this, VservAdManager.class);
	        Bundle vervAdConfigBundle = new Bundle();
	        vervAdConfigBundle.putString("showAt", "end");
	        vervAdConfigBundle.putString("zoneId", PORIOID);
	        vservIntent.putExtras(vervAdConfigBundle);
	        startActivityForResult(vservIntent, 101);
		}
	}

	/**
	 * Setting the music to its current state restarts it after onPauseGame turned it off.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if(porioMusic!=null)
			porioMusic.setState(porioMusic.getState());	
	}
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if(porioMusic!=null)
			porioMusic.turnOffMusic();
	}
	

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Bounds are enabled so the camera is clamped to whatever bounds are set later; onKeyDown
		// resets them to screen size when leaving the game.
		camera = new BoundCamera(0, 0, CAMERAWIDTH, CAMERAHEIGHT);
		camera.setBoundsEnabled(true);
		// Full screen, turning with the sensor between both landscape orientations, and stretched
		// to fill the display.
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE_SENSOR, new FillResolutionPolicy(),
				this.camera);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);

		return engineOptions;
	}



	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public boolean isMenuCreated() {
		return menuCreated;
	}

	public void setMenuCreated(boolean menuCreated) {
		this.menuCreated = menuCreated;
	}

	public boolean isMenuLoadCompleted() {
		return menuLoadCompleted;
	}

	public void setMenuLoadCompleted(boolean menuLoadCompleted) {
		this.menuLoadCompleted = menuLoadCompleted;
	}

	public boolean isLoadCompleted() {
		return loadCompleted;
	}

	public void setLoadCompleted(boolean loadCompleted) {
		this.loadCompleted = loadCompleted;
	}

	public int getState() {
		return state;
	}

	/**
	 * Stores the state and then shows its scene. The menu must be a Menu instance and must already
	 * be set, and so must the game for SCENEGAME. The menu hides the banner and the game shows it;
	 * any other state is only stored.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case SCENEMENU:
			((Menu)menu).startAnimateMenu();
			getEngine().setScene(menu.getScene());
			hideAdd();
			break;
		case SCENEGAME:
			getEngine().setScene(game.getScene());
			showAdd();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the live table, so callers see maps as the background loads add them.
	 */
	public Hashtable<String, TMXTiledMap> getTmx() {
		return tmx;
	}

	public void setTmx(Hashtable<String, TMXTiledMap> tmx) {
		this.tmx = tmx;
	}

	public BoundCamera getCamera() {
		return camera;
	}

	public void setCamera(BoundCamera camera) {
		this.camera = camera;
	}

	public IScenePattern getGame() {
		return game;
	}

	public void setGame(IScenePattern game) {
		this.game = game;
	}

	public IScenePattern getMenu() {
		return menu;
	}

	public void setMenu(IScenePattern menu) {
		this.menu = menu;
	}

	public IPorioMusic getPorioMusic() {
		return porioMusic;
	}

	public void setPorioMusic(IPorioMusic porioMusic) {
		this.porioMusic = porioMusic;
	}

	public IPorioFont getPorioFont() {
		return porioFont;
	}

	public void setPorioFont(IPorioFont porioFont) {
		this.porioFont = porioFont;
	}
	/**
	 * Posting through adsHandler lets the engine's update thread ask for banner changes while the
	 * view is only touched on the main thread.
	 */
	public void showAdd(){
		adsHandler.post(showAdsRunnable);
	}
	public void hideAdd(){
		adsHandler.post(unshowAdsRunnable);
	}
	/**
	 * Left empty because resources are loaded by the splash scene and by loadResource instead.
	 */
	@Override
	protected void onCreateResources() {
		
	}
	/**
	 * Creates the music and font holders, then runs the first load from the UI thread. The second
	 * load starts only after the first completes and the menu exists.
	 */
	public  void loadResource(){
		porioMusic = new PorioMusic();
		porioFont = new PorioFont();
		final IAsyncCallback secondLoadCallback=new IAsyncCallback() {

			@Override
			public void workToDo() {
				
				TMXLoader tmxLoader = new TMXLoader(getAssets(),
						getTextureManager(), getVertexBufferObjectManager());
				// Each character map is loaded with the stored figures.tmx map as its second
				// argument, so it relies on the first stage having loaded figures.tmx.
				String[] setuptmx={"poriocharacter.tmx","bonggoncharacter.tmx","humbergercharacter.tmx","kemcharacter.tmx","fishcharacter.tmx","muccharacter.tmx",
						"flyhumbergercharacter.tmx","occharacter.tmx","bosscharacter.tmx","humbergerbanriucharacter.tmx","princesscharacter.tmx"};
				// A single try wraps the loop, so one failing map skips the maps after it. Music
				// still loads after the catch.
				try {
					for(String tmxst:setuptmx)
						tmx.put(tmxst, tmxLoader.loadFromAsset(tmxst,tmx.get("figures.tmx")));
					
				} catch (TMXLoadException e) {
					e.printStackTrace();
				}
				porioMusic.load(PorioActivity.this);	
			}

			@Override
			public void onComplete() {
				loadCompleted=true;
				
			}
		};
		final IAsyncCallback firstLoadCallback = new IAsyncCallback() {

			@Override
			public void workToDo() {
				// Fonts come first, ahead of the menu maps.
				porioFont.load(PorioActivity.this);	
				
				TMXLoader tmxLoader = new TMXLoader(getAssets(),
						getTextureManager(), getVertexBufferObjectManager());
				try {
					// figures.tmx is loaded first with null, because the following maps are passed
					// it. A failure stops the remaining puts in this block.
					tmx.put("figures.tmx", tmxLoader.loadFromAsset("figures.tmx",null));
					tmx.put("loading.tmx", tmxLoader.loadFromAsset("loading.tmx",tmx.get("figures.tmx")));
					tmx.put("smsloading.tmx", tmxLoader.loadFromAsset("smsloading.tmx",tmx.get("figures.tmx")));
					tmx.put("menu.tmx", tmxLoader.loadFromAsset("menu.tmx",tmx.get("figures.tmx")));
					
				} catch (final TMXLoadException tmxle) {
					tmxle.printStackTrace();
				}

			}

			@Override
			public void onComplete() {

				// The flag is set before waiting so that the menu can be built. The loop then
				// blocks whichever thread runs onComplete, checking every second until
				// setMenuCreated(true).
				menuLoadCompleted = true;
				// wait until the menu scene exists before loading the rest
				while(!menuCreated){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The second load is started from the UI thread, in the same way as the first.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new AsyncTaskLoader().execute(secondLoadCallback);
					}
				});
				
			}
		};
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AsyncTaskLoader().execute(firstLoadCallback);
			}
		});
		
		
	}
	@Override
	protected Scene onCreateScene() {
		// The splash loads its own resources and then provides the first scene shown.
		SplashGame splashGame=new SplashGame();
		splashGame.onLoadResource(this);
		return splashGame.onCreateScene(this);
	}
	/**
	 * Only ACTION_DOWN is acted on. ACTION_UP returns true without reaching the superclass, and
	 * other actions fall through to it. Back from the menu exits the process, back from the game
	 * rebuilds the menu, and back while loading is swallowed. The menu key turns off music. In any
	 * other state, back goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getAction() != KeyEvent.ACTION_UP) {
			handled = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Handle going back
					switch (state) {
					
					case SCENEMENU:
						porioMusic.release(this);
						android.os.Process.killProcess(android.os.Process.myPid());
						finish();
						handled = true;
						break;
					case SCENEGAME:
						// Runs on the engine's update thread so the game is torn down between
						// engine updates.
						runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								porioMusic.turnOffMusic();
								final IAsyncCallback callback=new IAsyncCallback() {
									
									@Override
									public void workToDo() {
										// Each return to the menu builds and loads a fresh Menu in
										// the background.
										setMenu(new Menu());
										getMenu().onLoadScene(PorioActivity.this);
									}
									
									@Override
									public void onComplete() {
										runOnUpdateThread(new Runnable() {
											
											@Override
											public void run() {
												// The scene is switched before game.destroy(), so
												// the destroyed scene is no longer the one the
												// engine shows.
												setState(SCENEMENU);
												game.destroy();
												// Puts the camera back to screen-sized bounds at the
												// origin and stops it following an entity, so the
												// menu is framed the same way whatever the game
												// left.
												camera.setBounds(0, 0, CAMERAWIDTH,
														CAMERAHEIGHT);
												camera.setCenter(0, 0);
												camera.setChaseEntity(null);									
											}
										});
									}
								};
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										new AsyncTaskLoader().execute(callback);
									}
								});
							}
						});
						handled = true;
						break;

					case SCENELOADING:
						handled = true;
						break;
					}

					break;
				case KeyEvent.KEYCODE_MENU:
					porioMusic.turnOffMusic();
					handled = true;
					break;
				default:
					break;
				}
			}
		}
		if(!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Replaces the default content view with a FrameLayout. The banner is added after the render
	 * surface, so it draws above the game at the top-right corner.
	 */
	@Override
	public void onSetContentView() {
		FrameLayout mainLayout;

	    mainLayout = new FrameLayout(this);

	    FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);

		this.adView = new AdView(this, AdSize.BANNER, PORIOADMOB);
	    adView.refreshDrawableState();
	    adView.setVisibility(View.VISIBLE);
	    FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
	    		FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
	    		Gravity.TOP | Gravity.RIGHT);

		
	    AdRequest adRequest=new AdRequest();
	    // Add the test device.
	    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
	    adView.loadAd(adRequest);
	    
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		FrameLayout.LayoutParams surfaceViewLayoutParams = BaseGameActivity
				.createSurfaceViewLayoutParams();

		mainLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		mainLayout.addView(adView, adViewLayoutParams);

		this.setContentView(mainLayout, frameLayoutLayoutParams);

		// Called directly because this already runs on the main thread.
		showAds();		
	}
	/**
	 * Each call also loads a new ad request into the banner.
	 */
	private void showAds()	{
		adView.setVisibility(View.VISIBLE);
		adView.setEnabled(true);
		adView.loadAd(new AdRequest());
		adView.refreshDrawableState();
	}	
	/**
	 * INVISIBLE keeps the banner's place in the layout while hiding it and disabling it.
	 */
	private void unshowAds()	{
		adView.setVisibility(View.INVISIBLE);
		adView.setEnabled(false);
	}
	
	public AdView adView;
	
	/**
	 * Created during field initialisation on the main thread, so the runnables posted to it run on
	 * the main thread.
	 */
	final Handler adsHandler = new Handler();

	final Runnable unshowAdsRunnable = new Runnable() {
		@Override
		public void run() {
		    unshowAds();
		}
	};

	final Runnable showAdsRunnable = new Runnable() {
		@Override
		public void run() {
		    showAds();
		}
	};		
	/**
	 * Ignores results without data. When the ad activity returns 100 for the start slot and
	 * reports viewMandatory as "true", the activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (data == null) {
	        return;
	    }
	    if (resultCode == 100) {
	        Bundle extra = data.getExtras();
	        if (extra.getString("showAt").equals("start")) {
	            if (extra.getString("viewMandatory").equals("true")) {
	                finish();
	            }
	        }
	    }
	}
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}
	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}
	@Override
	public void onPresentScreen(Ad arg0) {
		
	}
	/**
	 * Only the interstitial is shown on arrival; banner ads are left to the AdView.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if (ad == interstitial) {
			interstitial.show();
		}
		
	}
}
