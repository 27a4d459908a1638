/*
 * Builds one stage from the loaded TMX maps into the Game taken from the activity. The builders
 * read named object groups from "currentmap" and "menu.tmx" and turn them into physics bodies,
 * sprites, enemies and object pools. Enemies and objects are filed by name in game.getCharacters()
 * and game.getObjects(), and registerCharacter later hands the player to everything filed there.
 * Per-frame update handlers on the scene run the game's own flow: countdown, win and death
 * endings, pipe trips, checkpoints and the closing scene, all steered by game states such as
 * PLAYING, PAUSING, WINANIMATION, WIN and LOSE. Most builders take bodies from game.getWorld(),
 * which buildWorld sets, so it has to run before them.
 */
package com.solvato.porio.builder;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.solvato.control.PipoButton;
import com.solvato.porio.PorioActivity;
import com.solvato.porio.SavedGame;
import com.solvato.porio.character.UserData;
import com.solvato.porio.character.twodirectioncharacter.ICharacterSignal;
import com.solvato.porio.character.twodirectioncharacter.PirioObject;
import com.solvato.porio.character.twodirectioncharacter.TwoDirectionCharacter;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Bar;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.BatNhay;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.BongBong;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.BongBongTho;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.BongGon;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Boss;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Brick;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Coin;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Crum;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.CucKemLua;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.CucLuaQuay;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.DanMayBanDan;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Fish;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.FlyHumberger;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.GrowingItem;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Humberger;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.HumbergerBanRiu;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.JumpingFish;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Kem;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.MayBanDan;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Muc;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Nuoc;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.OcSen;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Porio;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.PorioDan;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.PorioNumber;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Princess;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.RiuBoss;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.RiuHumberger;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.Thanh;
import com.solvato.porio.character.twodirectioncharacter.poriocharacter.UnknownBox;
import com.solvato.porio.scene.Game;
import com.solvato.porio.scene.IGameConstants;
import com.solvato.util.PipoUtils;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

/**
 * IGameConstants is implemented so that values such as PLAYING, LAND, WATER, MUSICON, MAXTIME and
 * waterstages can be used here without a prefix.
 */
public class FirstBuilderStyle implements IPirioBuilder, IGameConstants {
	/**
	 * Source of the loaded TMX maps by key, the vertex buffer manager, fonts, music, camera and
	 * the saved game, for every builder.
	 */
	private PorioActivity activity;
	/**
	 * Read once in the constructor. Every builder writes what it creates into this object, so an
	 * instance builds into the Game the activity held when it was constructed.
	 */
	private Game game;

	/**
	 * The cast requires activity.getGame() to return a Game at this point. buildControl and
	 * buildLayer read it again into locals, but the other methods use this field.
	 */
	public FirstBuilderStyle(PorioActivity activity) {
		this.activity = activity;
		game = (Game) activity.getGame();
	}

	/**
	 * Fills a pool of 10 fireballs, then creates a player for each object of the "porio" group.
	 * The player starts at the saved checkpoint when there is one and has its saved health put
	 * back. With several objects, each new player replaces the previous one through game.setPorio,
	 * and the fireball list is handed to every one of them.
	 */
	@Override
	public void buildPorio() {
		ArrayList<PorioDan> fireballs = new ArrayList<PorioDan>();
		ITextureRegion fireballregion = PipoUtils.getTextureRegion(activity.getTmx().get("poriocharacter.tmx"),"dan");
        for(int i=0; i< 10; i++) {
        	// Fireballs are created at (0, 0) and attached now. The list given to the player below
        	// holds these ten instances and no others.
        	PorioDan pfb = new PorioDan(fireballregion, 0, 0, game.getWorld(),activity,  (short) 0x04, (short) -35, (short) -1, 0, 0, 0);
        	pfb.attachTo(game.getScene());
        	fireballs.add(pfb);
        }
        TMXObjectGroup tog =PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"porio");
        // Read once before the loop, so every player object in the group uses the same saved
        // point.
        Vector2 savedPos = SavedGame.getInstance(activity).getSavedPosition();
        for(TMXObject to : tog.getTMXObjects()){
        	float posX, posY;
        	// a saved position of (0, 0) means no checkpoint was reached
        	if(savedPos.x == 0 && savedPos.y==0){
        		posX = to.getX();
        		posY = to.getY();
        	}else{
        		posX = savedPos.x;
        		posY = savedPos.y;
        	}
        	Porio porio = new Porio(activity.getTmx().get("poriocharacter.tmx"), posX, posY, game.getWorld(),activity, game.getScene(), true, (short) 0x02, (short) -1, (short) 0); 
        	game.setPorio(porio);
        	porio.setPirioFireBall(fireballs);
        	// Health comes from the saved game, so it carries over from the previous build rather
        	// than starting fresh here.
        	int prehealth = SavedGame.getInstance(activity).getCurrentHealth();
        	game.getPorio().setHealth(prehealth);
        }
        // Runs after the loop, so each fireball is tied to the player the game holds last, which
        // is the last one created in the loop.
        for(PorioDan pfb : fireballs){
        	pfb.putMainCharacter(game.getPorio());
        	// Each fireball gets the same characters map that the enemy builders fill.
        	pfb.setEnemyList(game.getCharacters());
        }
	}

	/**
	 * Turns three object groups into invisible static collision boxes. "bound" and "boundenemy"
	 * only add bodies. Each "dead" box also gets a scene rectangle that hurts the player while
	 * they overlap. A group missing from the map is skipped, and the three fixture definitions
	 * differ only in their filter values.
	 */
	@Override
	public void buildBound() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"bound");
		// Zero density, elasticity and friction, and not a sensor. Only the filter arguments
		// change in the two definitions below.
		FixtureDef def =  PhysicsFactory.createFixtureDef(0, 0, 0, false, (short) 0x10, (short) -1, (short) 0);
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				// createBoxBody takes a centre, so half the size is added to the object's x and y.
				// For example, an object at (64, 96) sized 32 by 16 gets a box centred at (80,
				// 104).
				PhysicsFactory.createBoxBody(game.getWorld(), to.getX() + to.getWidth()/2, to.getY() + to.getHeight()/2, to.getWidth(), to.getHeight(), BodyDef.BodyType.StaticBody, def).setUserData(ICharacterSignal.DEFINEDUSERDATATYPE2);
			}
		}
		tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"boundenemy");
		def =  PhysicsFactory.createFixtureDef(0, 0, 0, false, (short) 0x20, (short) 0x04, (short) 0);
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				// Same centring as above. Only the fixture definition changes, so these boxes
				// collide with a different set of fixtures.
				PhysicsFactory.createBoxBody(game.getWorld(), to.getX() + to.getWidth()/2, to.getY() + to.getHeight()/2, to.getWidth(), to.getHeight(), BodyDef.BodyType.StaticBody, def).setUserData(ICharacterSignal.DEFINEDUSERDATATYPE2);
			}
		}
		tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"dead");
		def =  PhysicsFactory.createFixtureDef(0, 0, 0, false, (short) 0x40, (short) -1, (short) 0);
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				// One rectangle serves two uses: createBoxBody takes its bounds for the body, and
				// the update handler below uses it as the overlap test area.
				final Rectangle rectangle = new Rectangle(to.getX(), to.getY(), to.getWidth(), to.getHeight(),activity.getVertexBufferObjectManager());
				PhysicsFactory.createBoxBody(game.getWorld(), rectangle, BodyDef.BodyType.StaticBody, def).setUserData(ICharacterSignal.DEFINEDUSERDATATYPE2);
				// Runs on every update, not once. For each frame in which the player's sprite
				// overlaps the rectangle, health drops by 3 and the player is stopped, so three
				// frames of overlap cost 9.
				rectangle.registerUpdateHandler(new IUpdateHandler() {
					
					@Override
					public void reset() {
						
					}
					
					@Override
					public void onUpdate(float secondsElapsed) {
						Porio porio = game.getPorio();
						if(porio.getMainSprite().collidesWith(rectangle)){
							porio.addHealth(-3);
							porio.forceStop();
						}
					}
				});
				// The rectangle has to be in the scene for its update handler to run.
				game.getScene().attachChild(rectangle);
			}
		}
	}

	/**
	 * Turns the objects of the first "gamebutton" group in menu.tmx into PipoButtons on
	 * game.getControl(). Each button gets a touch area, an icon placed from a named object, and an
	 * action. Every action here treats the point (0, 0) as the finger leaving. All actions except
	 * pause do nothing unless the game state is PLAYING.
	 */
	@Override
	public void buildControl() {
		// Shadows the field with the same Game, read again from the activity.
		Game game = (Game)activity.getGame();
		for(TMXObjectGroup tog: (activity.getTmx().get("menu.tmx")).getTMXObjectGroups()) {
			if(tog.getName().equalsIgnoreCase("gamebutton")){
				// Objects are dispatched by name. Helper objects such as "moveleft", "leftarea" or
				// "jumparea" match no branch. They are looked up only by the branch that needs
				// them.
				for(TMXObject to: tog.getTMXObjects()) {
					if(to.getName().equalsIgnoreCase("movearea")) {
						TMXObject moveleft = PipoUtils.getObject(tog, "moveleft");
						TMXObject moveright = PipoUtils.getObject(tog, "moveright");
						ITextureRegion regionleft = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),"moveleft");
						ITextureRegion regionright = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),"moveright");
						
						TMXObject moveleftarea = PipoUtils.getObject(tog, "leftarea");
						// touches left of this x move left, the rest move right
						final float barrierX = moveleftarea.getX() + moveleftarea.getWidth();
						// The right arrow is a plain animated sprite with no touch area of its
						// own. The single "movearea" button decides between left and right from
						// the touch x. Its y is the object's y minus the region height, so the
						// icon's bottom edge sits on the object.
						final AnimatedSprite rightbutton = new AnimatedSprite(moveright.getX(), moveright.getY()- regionright.getHeight(), (ITiledTextureRegion) regionright,activity.getVertexBufferObjectManager());
						PipoButton button = new PipoButton(to.getX(), to.getY(), to.getWidth(), to.getHeight(), moveleft.getX(), moveleft.getY()- regionleft.getHeight(), regionleft, 0.05f, activity,new PipoButton.IButtonAction() {
							
							@Override
							public void action(Rectangle rectangle, Sprite sprite, float time, float pX,
									float pY) {
								
								if(game.getState() == PLAYING){
								AnimatedSprite leftbutton =  (AnimatedSprite)sprite;
								// Releasing stops the player and shows tile 1 on both arrows,
								// which is the idle look.
								if(pX == 0 && pY==0){
									game.getPorio().stop();
									leftbutton.setCurrentTileIndex(1);
									rightbutton.setCurrentTileIndex(1);
								}else{
									// For example, with "leftarea" at x 20 and width 100, barrierX
									// is 120. A touch at x 90 moves left, shows tile 0 on the left
									// arrow and tile 1 on the right. A touch at x 150 does the
									// opposite.
									if(pX < barrierX){
										game.getPorio().moveleft();
										leftbutton.setCurrentTileIndex(0);
										rightbutton.setCurrentTileIndex(1);
									}else{
										game.getPorio().moveright();	
										leftbutton.setCurrentTileIndex(1);
										rightbutton.setCurrentTileIndex(0);
									}
								}
								}
							}
						});
						button.attachTo(game.getControl());
						// The right arrow is attached directly to the control entity, next to the
						// button that drives its tile.
						game.getControl().attachChild(rightbutton);
					}else if(to.getName().equalsIgnoreCase("jump2")) {
						TMXObject area = PipoUtils.getObject(tog, "jumparea");
						ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),to.getName());
						// The jump button is built according to the world style set by buildWorld,
						// so buildWorld must have run first. With a style other than LAND or
						// WATER, no jump button is made.
						if(game.getWorldstyle() == LAND){
							PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction() {
								// State for one press. previoustime sums the time values passed
								// during the press, step counts jump calls, and pressed makes the
								// sound play once per press.
								float previoustime = 0;
								boolean pressed = false;
								int step = 0;
								@Override
								public void action(Rectangle rectangle, Sprite sprite, float time, float pX,
										float pY) {
									if(game.getState() == PLAYING){
									AnimatedSprite animatedSprite =  (AnimatedSprite)sprite; 
									if(pX == 0 && pY ==0){
										// Release clears all three, so the next press can start a
										// new jump.
										step = 0;
										previoustime = 0;
										pressed = false;
										animatedSprite.setCurrentTileIndex(1);
									}else{
										animatedSprite.setCurrentTileIndex(0);
										previoustime += time;
										// holding the button keeps raising the jump for a limited number of steps
										if(previoustime <= 14*time){
											// A press only starts a jump while the player state is
											// STANDING, MOVING or SITTING. Otherwise step stays 0 and holding the
											// button does nothing. On the starting call both
											// jump(0) and jump(1) run, because step is already 1
											// by the time the next check is reached.
											if(step == 0 && (game.getPorio().getState() == Porio.STANDING || game.getPorio().getState() == Porio.MOVING || game.getPorio().getState() == Porio.SITTING) ){
												
												game.getPorio().jump(step);
												step ++;
											}
											// Worked case, if every call passes the same time t.
											// The check above holds for the first 14 calls of a
											// press. Call 1 runs jump(0) and jump(1), calls 2 to
											// 14 run jump(2) to jump(14), and from call 15 the
											// press no longer raises the jump.
											if(step > 0){
												game.getPorio().jump(step);
												step++;
											}
										}
										// The sound plays on the first call of every press, even
										// when the state check above kept the jump from starting.
										if(!pressed){											
											activity.getPorioMusic().turnSound("jump.ogg");
											pressed = true;
										}
									}
									}
								}
							});
							button.attachTo(game.getControl());
						}else
						if(game.getWorldstyle() == WATER){
							// In water there is no step count. The press is handed to swim with a
							// flag that marks its first call.
							PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction() {
								boolean pressed = false;
								@Override
								public void action(Rectangle rectangle, Sprite sprite, float time, float pX,
										float pY) {
									AnimatedSprite animatedSprite =  (AnimatedSprite)sprite;
									if(game.getState() == PLAYING){
									if(pX == 0 && pY ==0){
										animatedSprite.setCurrentTileIndex(1);
										pressed = false;
									}else{
										animatedSprite.setCurrentTileIndex(0);
										// The first call of a press passes true. Every later call
										// while the button is held passes false.
										if(!pressed){
											game.getPorio().swim(true);
											pressed = true;
										} else{
											game.getPorio().swim(false);
										}							
									}
									}
								}
							});
							button.attachTo(game.getControl());
						}
					}else if(to.getName().equalsIgnoreCase("fire2")){
					  TMXObject area = PipoUtils.getObject(tog, "firearea");
 					  ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),to.getName());
					  PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction() {
												
						// Allows one attack per press, however long the button is held. Release
						// clears it.
						boolean fired = false;

						@Override
						public void action(Rectangle rectangle, Sprite sprite, float time, float pX, float pY) {
							AnimatedSprite animatedSprite =  (AnimatedSprite)sprite;
							if(game.getState() == PLAYING){
							if(pX == 0 && pY ==0){
								animatedSprite.setCurrentTileIndex(1);
								fired = false;
							}else{
								animatedSprite.setCurrentTileIndex(0);
								if(!fired){
									game.getPorio().attack();
									fired = true;
								}
							}
							}
						}
					 });
					button.attachTo(game.getControl());
				   }else if(to.getName().equalsIgnoreCase("sitdown2")){
					  TMXObject area = PipoUtils.getObject(tog, "sitdownarea");
					  ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),to.getName());
					  PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction(){
						    // Allows sit() once per press. Tile 0 is also set only on that first
						    // call and stays until release shows tile 1.
						    boolean pressed = false;
							@Override
							public void action(Rectangle rectangle, Sprite sprite, float time, float pX, float pY) {
								AnimatedSprite animatedSprite =  (AnimatedSprite)sprite;
								if(game.getState() == PLAYING){
								if(pX == 0 && pY ==0){
									animatedSprite.setCurrentTileIndex(1);
									pressed = false;
								}else{
									if(!pressed) {
										animatedSprite.setCurrentTileIndex(0);
										game.getPorio().sit();
										pressed = true;
									}							
								}
								}
							} 
						});
						button.attachTo(game.getControl());
					}else if(to.getName().equalsIgnoreCase("sound")){
						TMXObject area = PipoUtils.getObject(tog, "soundarea");
						ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),to.getName());
						PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction(){
							boolean pressed = false;
							@Override
							public void action(Rectangle rectangle, Sprite sprite, float time, float pX, float pY) {
								AnimatedSprite animatedSprite =  (AnimatedSprite)sprite;
								if(game.getState() == PLAYING){
								if(pX == 0 && pY ==0){
									// Release only re-arms the toggle. The tile keeps showing the
									// music state.
									pressed = false;
								}else{
									if(!pressed) {
										// Each press flips the music state. Tile 0 then shows off
										// and tile 1 shows on, the same mapping the starting tile
										// below uses.
										if(activity.getPorioMusic().getState() == MUSICON){
											activity.getPorioMusic().setState(MUSICOFF);
											animatedSprite.setCurrentTileIndex(0);
										}else{
											activity.getPorioMusic().setState(MUSICON);
											animatedSprite.setCurrentTileIndex(1);
										}
										pressed = true;
									}							
								}
								}
							}

						});
						button.attachTo(game.getControl());
						// The starting tile matches the music state when the controls are built: 0
						// when off, 1 otherwise.
						button.setCurrentTile(activity.getPorioMusic().getState() == MUSICOFF ? 0 : 1);
					}else if(to.getName().equalsIgnoreCase("pausebutton")){
						TMXObject area = PipoUtils.getObject(tog, "pausearea");
						ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),to.getName());
						PipoButton button = new PipoButton(area.getX(), area.getY(), area.getWidth(), area.getHeight(), to.getX(), to.getY()- region.getHeight(), region, 0.05f, activity,new PipoButton.IButtonAction() {
							boolean pressed = false;
							// Holds the state from before the pause. It is only meaningful while
							// the game is in PAUSING.
							int currentstate = 0;
							@Override
							public void action(Rectangle rectangle, Sprite sprite, float time, float pX, float pY) {
								AnimatedSprite animatedSprite =  (AnimatedSprite)sprite;
								// This button is not gated on PLAYING, so it can also resume the
								// game. PAUSING marks the pause. The earlier state is kept in
								// currentstate and restored on the next press. Ignoring scene
								// updates also halts the one-second timer from manageGame, which
								// is registered on the scene. game.getControl() is not affected.
								if(pX == 0 && pY ==0){
									pressed = false;
								}else{
									if(!pressed) {
										// toggle pause, remembering the state to return to
										if(game.getState() != PAUSING){
											currentstate = game.getState();
											game.setState(PAUSING);
											animatedSprite.setCurrentTileIndex(1);
											game.getScene().setIgnoreUpdate(true);
										}else{
											game.setState(currentstate);
											animatedSprite.setCurrentTileIndex(0);
											game.getScene().setIgnoreUpdate(false);
										}
										pressed = true;
									}
								}
							}
						}); 
						button.attachTo(game.getControl());
						// The starting tile is 1 only if the game is already in PAUSING when the
						// controls are built.
						button.setCurrentTile(game.getState() != PAUSING ? 0 : 1);
					}
				}
				// Only the first group named "gamebutton" is used. Later groups with that name are
				// ignored.
				break;
			}
		}
	}
	/**
	 * Picks the world style, creates the physics world with the gravity for that style, and
	 * installs a contact listener. The listener turns each new contact into side signals between
	 * the two bodies' UserData objects. It must run before any builder that reads game.getWorld().
	 */
	@Override
	public void buildWorld() {
		// LAND is the default. The loop switches to WATER when the map path equals any entry of
		// waterstages, ignoring case.
		game.setWorldstyle(LAND);
		for(String s : waterstages){
			if(s.equalsIgnoreCase(game.getMapPath())){
				game.setWorldstyle(WATER);
				break;
			}
		}
        // The world steps 60 times per second and lets bodies sleep. Only the y gravity depends on
        // the style; x is GRAVITYX in both cases.
        game.setWorld(new FixedStepPhysicsWorld(60, Vector2Pool.obtain(GRAVITYX, game.getWorldstyle() == WATER ? WATERGRAVITYY : GRAVITYY), true)); 

		// preSolve, postSolve and endContact are empty. Only the start of a contact sends signals.
		game.getWorld().setContactListener(new ContactListener() {
			
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				
			}
			
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				
				
			}
			
			@Override
			public void endContact(Contact contact) {
				

			}
			
			@Override
			public void beginContact(Contact contact) {
				// tell each body on which side the other one touched it, based on the contact normal
				float pX = contact.getWorldManifold().getNormal().x;
				float pY = contact.getWorldManifold().getNormal().y;
				// Every body that can touch another must carry a UserData as its user data. Any
				// other type fails the cast, and a null fails on the signal calls below.
				UserData ud1 = (UserData) contact.getFixtureA().getBody().getUserData();
				UserData ud2 = (UserData) contact.getFixtureB().getBody().getUserData();
				// The y sign of the normal is checked first, so a slanted normal counts as
				// vertical. x decides only when y is exactly 0, and a zero normal sends nothing.
				// The two side codes are always opposite: 2 with 0, or 1 with 3.
				if(pY < 0){
					// Each body's receiveSignal gets what the other body's sendSignal returns for
					// a side code. For a normal of (0, -1), A receives B's answer for 2 and B
					// receives A's answer for 0.
					ud1.receiveSignal(ud2.sendSignal(2));
					ud2.receiveSignal(ud1.sendSignal(0));
				}
				else if (pY > 0){
					ud1.receiveSignal(ud2.sendSignal(0));
					ud2.receiveSignal(ud1.sendSignal(2));
				}
				else if(pX > 0){
					ud1.receiveSignal(ud2.sendSignal(1));
					ud2.receiveSignal(ud1.sendSignal(3));
				}
				else if(pX < 0){
					ud1.receiveSignal(ud2.sendSignal(3));
					ud2.receiveSignal(ud1.sendSignal(1));
				}
			}
		});
	}

	/**
	 * Attaches the first layer of the current map whose name matches, ignoring case, and limits
	 * the camera to that layer. For example, a layer 3200 by 480 pixels gives camera bounds from
	 * (0, 0) to (3200, 480). If no layer matches, nothing changes.
	 */
	@Override
	public void buildLayer(String name) {
		Game game = (Game)activity.getGame();
		for(TMXLayer layer : (activity.getTmx().get("currentmap")).getTMXLayers()) {
			if(layer.getName().equalsIgnoreCase(name)) {
				game.getScene().attachChild(layer);
				game.getCamera().setBounds(0, 0, layer.getWidth(), layer.getHeight());
				break;
			}
		}
	}

	/**
	 * Builds scenery from three groups of the current map. "cuckemlua" and "batnhay" objects
	 * become PirioObjects filed under those keys. Each "staticobject" entry becomes a sprite whose
	 * region has the same name as the object. Everything is placed with its bottom edge on the
	 * object's y.
	 */
	@Override
	public void buildStaticObject() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"cuckemlua");
		ITextureRegion region;
		ArrayList<PirioObject> list;
		if(tog != null){
			region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"cuckemlua");
			list = new ArrayList<PirioObject>();
			game.getObjects().put("cuckemlua", list);
			for(TMXObject to : tog.getTMXObjects()){
				// The region height is subtracted so the object's bottom sits on the TMX y. For
				// example, a y of 320 with a 32-pixel region puts the top at 288.
				CucKemLua object = new CucKemLua(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) 0x40, (short) -1);
				object.attachTo(game.getScene());
				list.add(object);
			}			
		}
		tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"batnhay");
		if(tog != null){
			// This group draws its objects with the region named "bat", not with the group name.
			region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "bat");
			list = new ArrayList<PirioObject>();
			game.getObjects().put("batnhay", list);
			for(TMXObject to : tog.getTMXObjects()){
				BatNhay object = new BatNhay(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1);
				object.attachTo(game.getScene());
				list.add(object);
			}			
		}
		tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"staticobject");
		// Tiled sprites whose names are in this list keep a fixed frame instead of looping.
		String[] notAnimatedList = {"nha", "princess"};
		if(tog != null){
			// alternates the start delay so neighbouring animations are out of step
			boolean flipanimate= true;
			for(TMXObject to: tog.getTMXObjects()){
				// Each static object needs a region of the same name in the current map.
				final ITextureRegion region1 = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), to.getName());
				// Tiled regions get an AnimatedSprite. Any other region gets a plain Sprite that
				// never animates.
				if(region1 instanceof ITiledTextureRegion){
					final AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY()-region1.getHeight(), (ITiledTextureRegion) region1, activity.getVertexBufferObjectManager());
					game.getScene().attachChild(animatedSprite);
					boolean flag = true;
					for(String s: notAnimatedList){
						if(s.equalsIgnoreCase(to.getName())){
							flag = false;
							// A "nha" with any type set shows tile 1. Without a type it keeps tile
							// 0.
							if(to.getName().equalsIgnoreCase("nha")){
								if(to.getType() != null){
									animatedSprite.setCurrentTileIndex(1);
								}
							}
							else if(to.getName().equalsIgnoreCase("princess")){
								// Stored so that endGame can hide this sprite when it moves the
								// Princess character to the second point.
								game.setBehindPrincess(animatedSprite);
							}
							break;
						}
					}
					if(flag){
						
						// The start delay alternates between 0.5 s and 1 s for each animated
						// object, in group order. After the delay, each sprite loops its frames at
						// 150 ms per frame.
						animatedSprite.registerEntityModifier(new DelayModifier(flipanimate ? 0.5f : 1,new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
								animatedSprite.animate(150);
								
							}
						}));
						flipanimate = !flipanimate;
					}
				}else{
					Sprite sprite = new Sprite(to.getX(),to.getY()-region1.getHeight(),region1,activity.getVertexBufferObjectManager());
					game.getScene().attachChild(sprite);
				}
			}
		}	
	}

	/**
	 * Builds every enemy kind in a fixed order. Each helper files a list in game.getCharacters()
	 * only when its group exists in the map.
	 */
	@Override
	public void buildEnemy() {
		buildBongGon();
		buildHumberger();
		buildKem();
		buildFish();
		buildMuc();
		buildFlyHumberger();
		buildOcSen();
		buildBoss();
		buildMayBanDan();
		buildHumbergerBanRiu();
	}
	/**
	 * Fills a pool of 10 RiuHumberger objects shared by all HumbergerBanRiu enemies on the map.
	 * The pool is also filed under "riu" in the objects map so that registerCharacter reaches it.
	 * Then one enemy is built per object of the group.
	 */
	private void buildHumbergerBanRiu() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"humbergerbanriu");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			
			ArrayList<PirioObject> riuhumbergerlist = new ArrayList<PirioObject>();
			game.getObjects().put("riu", riuhumbergerlist);
			ArrayList<RiuHumberger> riuhumberger = new ArrayList<RiuHumberger>();
			ITextureRegion riuregion = PipoUtils.getTextureRegion(activity.getTmx().get("humbergerbanriucharacter.tmx"), "riu");
			for(int i=0; i< 10;i++){
				RiuHumberger riu = new RiuHumberger(riuregion, 0, 0, game.getWorld(),activity,  (short) 0x04, (short) -3, (short) -1, 0, 0, 0);
				riu.attachTo(game.getScene());
				riuhumberger.add(riu);
				riuhumbergerlist.add(riu);
			}
			// The list is filed before it is filled. The map holds the same list object, so the
			// enemies added below show up under the key.
			game.getCharacters().put("humbergerbanriu", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new HumbergerBanRiu(activity.getTmx().get("humbergerbanriucharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -3, (short) -1);
				((HumbergerBanRiu)character).setRiu(riuhumberger);
				list.add(character);
			}	
		}		
	}

	/**
	 * Stops at the first group named "maybandan". It fills a pool of 20 DanMayBanDan objects,
	 * filed under "danmaybandan", then builds one MayBanDan per object, and every MayBanDan is
	 * handed that same pool.
	 */
	private void buildMayBanDan() {
		for(TMXObjectGroup tog: (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("maybandan")){
				ArrayList<PirioObject> danmaybandan = new ArrayList<PirioObject>();
				game.getObjects().put("danmaybandan", danmaybandan);
				ArrayList<DanMayBanDan> danmaybandanlist = new ArrayList<DanMayBanDan>();
				ITextureRegion danregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "danmaybandan");
				for(int i=0; i< 20;i++){
					DanMayBanDan object = new DanMayBanDan(danregion, 0, 0, game.getWorld(), activity, (short) 0x04, (short) 0x18, (short) -1);
					object.attachTo(game.getScene());
					danmaybandan.add(object);
					danmaybandanlist.add(object);
				}
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("maybandan", list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "maybandan");
				for(TMXObject to : tog.getTMXObjects()){
					MayBanDan object = new MayBanDan(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) 0x18, (short) -1);
					object.attachTo(game.getScene());
					object.setDan(danmaybandanlist);
					list.add(object);
				}
				break;
			}
		}			
	}

	/**
	 * Like buildHumbergerBanRiu, but with a pool of 20 RiuBoss objects filed under "riuboss".
	 * Every Boss in the group receives that same pool, and the Boss list is filed under "boss".
	 */
	private void buildBoss() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"boss");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!=null){
			ArrayList<PirioObject> riubosslist = new ArrayList<PirioObject>();
			game.getObjects().put("riuboss", riubosslist);
			ArrayList<RiuBoss> riuboss = new ArrayList<RiuBoss>();
			ITextureRegion riubossregion = PipoUtils.getTextureRegion(activity.getTmx().get("bosscharacter.tmx"), "riuboss");
			for(int i=0; i< 20;i++){
				RiuBoss riu = new RiuBoss(riubossregion, 0, 0, game.getWorld(),activity,  (short) 0x04, (short) -35, (short) -1, 0, 0, 0);
				riu.attachTo(game.getScene());
				riuboss.add(riu);
				riubosslist.add(riu);
			}
			game.getCharacters().put("boss", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new Boss(activity.getTmx().get("bosscharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -3, (short) -1);
				((Boss)character).setRiuboss(riuboss);
				list.add(character);
			}	
		}
	}

	/**
	 * Builds one OcSen per object, with its sprites taken from "occharacter.tmx".
	 */
	private void buildOcSen() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"ocsen");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("ocsen", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new OcSen(activity.getTmx().get("occharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -3, (short) -1);
				list.add(character);
			}	
		}	
	}

	/**
	 * Each enemy is paired with the path object at the same index. The "flyhumbergerpath" group
	 * must exist and hold at least as many objects as "flyhumberger". A shorter path list throws
	 * IndexOutOfBoundsException.
	 */
	private void buildFlyHumberger() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"flyhumberger");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("flyhumberger", list);
			// the i-th path object belongs to the i-th enemy
			TMXObjectGroup pathObjectGroup =PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"flyhumbergerpath");
			ArrayList<TMXObject> pathObject = pathObjectGroup.getTMXObjects();
			// Pairing is by list position, so the order of objects in the two groups decides which
			// path each enemy follows.
			for(int i=0; i<tog.getTMXObjects().size();i++){
				TMXObject to = tog.getTMXObjects().get(i);
				TMXObject path = pathObject.get(i);
				FlyHumberger humberger = new FlyHumberger(activity.getTmx().get("flyhumbergercharacter.tmx"), to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -1, (short) -1);
				humberger.setPath(path);
				list.add(humberger);

			}
		}	
	}

	/**
	 * Builds one Kem per object of the "kem" group, filed under "kem".
	 */
	private void buildKem() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"kem");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("kem", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new Kem(activity.getTmx().get("kemcharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) 0, (short) -1);
				list.add(character);
			}	
		}
	}
	/**
	 * Builds one Humberger per object of the "humberger" group, filed under "humberger".
	 */
	private void buildHumberger() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"humberger");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("humberger", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new Humberger(activity.getTmx().get("humbergercharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -3, (short) -1);
				list.add(character);
			}	
		}
	}
	/**
	 * Builds one BongGon per object of the "bonggon" group, filed under "bonggon".
	 */
	private void buildBongGon() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"bonggon");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("bonggon", list);
			for(TMXObject to : tog.getTMXObjects()){
				TwoDirectionCharacter character = new BongGon(activity.getTmx().get("bonggoncharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -3, (short) -1);
				list.add(character);
			}	
		}
	}

	/**
	 * Builds the on-screen counters from the "fontlayer" group of menu.tmx onto game.getControl():
	 * coins, stage name, score, time and lives. Each text is centred vertically on its icon and
	 * stored on the game so it can be updated later.
	 */
	@Override
	public void buildFontLayer() {
		TMXTiledMap map = activity.getTmx().get("menu.tmx");
		for(TMXObjectGroup tog: map.getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("fontlayer")){
				for(TMXObject to : tog.getTMXObjects()){
					if(to.getName().equalsIgnoreCase("coin")){
						// The coin icon uses the "tien" region of the current map, not one from
						// menu.tmx.
						ITextureRegion coinRegion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"tien");
						AnimatedSprite coinSprite = new AnimatedSprite(to.getX(), to.getY(), (ITiledTextureRegion) coinRegion, activity.getVertexBufferObjectManager());
						coinSprite.animate(200);
						game.getControl().attachChild(coinSprite);
						
						// The text has room for 100 characters. It is a child of the coin sprite,
						// so its position is relative to the icon: x equal to the icon width puts
						// it just to the right.
						game.setCoinText(new Text(coinSprite.getWidth(), 0, activity.getPorioFont().getFont("font.ttf"),
								"x" + String.valueOf(game.getCoin()), 100,
								activity.getVertexBufferObjectManager()));
						coinSprite.attachChild(game.getCoinText());
						// For example, a 32-pixel icon and a 20-pixel text give a y of 6.
						game.getCoinText().setPosition(coinSprite.getWidth(), (coinSprite.getHeight() - game.getCoinText().getHeight())/2);
					}else if(to.getName().equalsIgnoreCase("stage")){
						ITiledTextureRegion stageRegion = (ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),"gameicon");
						AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY(), stageRegion, activity.getVertexBufferObjectManager());
						game.getControl().attachChild(animatedSprite);
						// The three "gameicon" tiles are used as follows: 1 for the stage, 2 for
						// time, 0 for lives.
						animatedSprite.setCurrentTileIndex(1);
						// The label is the map path with ".tmx" and "stage" removed, so
						// "stage3.tmx" shows as "3".
						Text stage = new Text(to.getX() + animatedSprite.getWidth(), to.getY(), activity.getPorioFont().getFont("font.ttf"),game.getMapPath().replaceAll(".tmx", "").replace("stage", ""), 100,
								activity.getVertexBufferObjectManager());
						game.getControl().attachChild(stage);
						stage.setPosition(stage.getX(), animatedSprite.getY()+(animatedSprite.getHeight() - stage.getHeight())/2);
					}else if(to.getName().equalsIgnoreCase("score")){
						ITiledTextureRegion numberregion = (ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"numbersprite");
						// Starts at 0 and is stored on the game through setScoreNumber for later
						// updates.
						PorioNumber scoreNumber = new PorioNumber(10, numberregion,game.getControl(),activity);
						scoreNumber.setPosition(to.getX(), to.getY());
						scoreNumber.setNumber(0, false);
						game.setScoreNumber(scoreNumber);
					}else if(to.getName().equalsIgnoreCase("time")){
						ITiledTextureRegion stageRegion = (ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),"gameicon");
						AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY(), stageRegion, activity.getVertexBufferObjectManager());
						game.getControl().attachChild(animatedSprite);
						animatedSprite.setCurrentTileIndex(2);
						// pad the time with leading zeros to three digits
						String time = String.valueOf(game.getTime());
						// With a three-digit MAXTIME and 45 time left, numzero is 1 and the text
						// reads "045". A time with more digits than MAXTIME gives a negative
						// numzero and no padding.
						int numzero = String.valueOf(MAXTIME).length() - time.length();
						for(int i=0; i<numzero; i++){
							time = "0" + time;
						}
						game.setTimeText(new Text(to.getX() + animatedSprite.getWidth(), to.getY(), activity.getPorioFont().getFont("font.ttf"), time, 100,
								activity.getVertexBufferObjectManager()));
						game.getControl().attachChild(game.getTimeText());
						game.getTimeText().setPosition(game.getTimeText().getX(), to.getY() + (animatedSprite.getHeight() - game.getTimeText().getHeight())/2);
					}else if(to.getName().equalsIgnoreCase("life")){
						ITiledTextureRegion stageRegion = (ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("menu.tmx"),"gameicon");
						AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY(), stageRegion, activity.getVertexBufferObjectManager());
						game.getControl().attachChild(animatedSprite);
						animatedSprite.setCurrentTileIndex(0);
						game.setLifeSprite(animatedSprite);
						// The life count comes from the saved game, not from the Game object.
						int totalLife = SavedGame.getInstance(activity).getCurrentTotalLife();
						Text lifetext = new Text(to.getX()+animatedSprite.getWidth(), to.getY(),activity.getPorioFont().getFont("font.ttf"),"x" + totalLife,100,activity.getVertexBufferObjectManager());
						game.getControl().attachChild(lifetext);
						game.setLifeText(lifetext);
						lifetext.setPosition(lifetext.getX(), lifetext.getY() + (animatedSprite.getHeight() - lifetext.getHeight())/2);
					}
				}
			}
		}
	}

	/**
	 * Turns each object of the first "coin" group into a Coin, placed with its bottom on the
	 * object's y and filed under "coin".
	 */
	@Override
	public void buildCoin() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("coin")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("coin", list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"tien");
				for(TMXObject to : tog.getTMXObjects()){
					PirioObject object = new Coin(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x08, (short) 0, (short) -1);
					object.attachTo(game.getScene());
					list.add(object);
				}

				break;
			}
		}
	}

	/**
	 * Fills a pool of 12 hidden Crum pieces shared by all bricks, then builds one Brick per object
	 * of the first "brick" group. The properties "grow", "coin", "up" and "star" each give a count
	 * of GrowingItems handed to that brick. Those items are also added to the shared "growingitem"
	 * list.
	 */
	@Override
	public void buildBrick() {
		ITextureRegion crumregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"manhbanhvo");
		int i;
		ArrayList<Crum> crums = new ArrayList<Crum>();
		// The crums start hidden at (0, 0) and are given to every brick below through setCrums.
		for(i=0; i<12; i++){
			Crum crum = new Crum(crumregion, 0, 0, game.getWorld(), activity, (short) 0x04, (short) -11, (short) -1);
			crums.add(crum);
			crum.getSprite().setVisible(false);
			crum.attachTo(game.getScene());
		}
		
		int number;
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("brick")){		
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("brick", list);
				// all bricks of the group use the sprite named by the first object
				String spritename = "banhmap1";
				// With an empty group the default name is used, but then no brick is built.
				if(tog.getTMXObjects().size() > 0){
					spritename = tog.getTMXObjects().get(0).getName();
				}
				// A single region is used for every brick in the group.
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),spritename);
				for(TMXObject to : tog.getTMXObjects()){
					Brick object = new Brick(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x08, (short) -1, (short) (0));
					object.setCrums(crums);
					list.add(object);
					
					ArrayList<PirioObject> insideObjects = new ArrayList<PirioObject>();
					// A brick with none of these property names holds nothing, unlike UnknownBox.
					// Values must be whole numbers, because Integer.parseInt throws
					// NumberFormatException otherwise.
					for(TMXObjectProperty top: to.getTMXObjectProperties()){
						if(top.getName().equalsIgnoreCase("grow")){
							number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"nam");
							// Reuses i, since the crum loop has finished. For example, grow=2 and
							// coin=3 give five items, in property order.
							for(i=0; i<number;i++){
								// Items are created at the brick's own position, so they start
								// from inside it.
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1);
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}else if(top.getName().equalsIgnoreCase("coin")){
							number = Integer.parseInt(top.getValue());
							ITextureRegion tienregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"tien");
							for(i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(tienregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "coin");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}else if(top.getName().equalsIgnoreCase("up")){
							number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"nammang");
							for(i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "up");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}else if(top.getName().equalsIgnoreCase("star")){
							number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"ngoisao");
							for(i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "star");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}
					}
					// The brick is attached after its items, so it comes later in the scene's
					// child order and is drawn over them.
					object.attachTo(game.getScene());
					object.setInsideObjects(insideObjects);
					// "growingitem" is shared with buildUnknownBox. Whichever runs first creates
					// the list and the other appends to it, so the key ends up holding the items
					// of all bricks and boxes.
					ArrayList<PirioObject> indexInsideObjects = game.getObjects().get("growingitem");	
					if(indexInsideObjects!=null){
						indexInsideObjects.addAll(insideObjects);
					}else{
						ArrayList<PirioObject> indexInsideObjects1 = new ArrayList<PirioObject>();
						indexInsideObjects1.addAll(insideObjects);
						game.getObjects().put("growingitem",indexInsideObjects1);
					}
				}
				break;
			}
		}		
	}

	/**
	 * Handles every group named "bongbongnuoc" or "bongbong", because there is no break. Each
	 * object becomes a BongBong placed with its bottom on the object's y.
	 */
	@Override
	public void buildBongBong() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("bongbongnuoc") || tog.getName().equalsIgnoreCase("bongbong")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				// The key is the group's own spelling. A second group with the same name replaces
				// the list in the map, but its objects stay attached.
				game.getObjects().put(tog.getName(), list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"bongbong");
				for(TMXObject to : tog.getTMXObjects()){
					BongBong object = new BongBong(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x08, (short) 0, (short) -1); 
					// Only "bongbongnuoc" objects are not evil, and they go on game.getControl()
					// instead of the scene.
					object.setEvil(!tog.getName().equalsIgnoreCase("bongbongnuoc"));
					if(tog.getName().equalsIgnoreCase("bongbongnuoc")){
						object.attachTo(game.getControl());
					}else{
						object.attachTo(game.getScene());
					}
					list.add(object);
				}
			}
		}
	}

	/**
	 * Registers two handlers on the scene: a one-second countdown, and a per-frame handler that
	 * runs the win and death endings. Both start an ending only from PLAYING, and the states they
	 * set (WINANIMATION, WIN, LOSE) stop the same ending from starting twice. The player and the
	 * win point must be built first, because both are read every frame.
	 */
	@Override
	public void manageGame() {
		// Fires once per second and repeats. For example, starting with time 3, the calls leave 2,
		// then 1, then 0, and the third call starts the loss.
		game.getScene().registerUpdateHandler(new TimerHandler(1, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				// Time only counts down in PLAYING and before a win. Reaching 0 moves the state to
				// LOSE, so this block runs once, and beforeFinish follows 3 s later.
				if(!game.getPorio().isWin()){
					if(game.getState() == PLAYING){
						game.changeTime(-1);
						if(game.getTime() <= 0){
							activity.setState(SCENELOADING);
							game.setState(LOSE);
							game.getPorio().forceStop();
							activity.getPorioMusic().turnOffMusic();
							activity.getPorioMusic().turnSound("smb_warning.wav");
							// A scene modifier waits 3 s and then calls beforeFinish, as the death
							// branch below also does.
							game.getScene().registerEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
									game.beforeFinish(activity);
								}
							}));
						}
					}
				}
			}
		}));
		game.getScene().registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
				
			}
			
			@Override
			public void onUpdate(float secondsElapsed) {
				// The player sprite is read each frame, so it follows whatever player the game
				// holds.
				final Sprite piriosprite  = game.getPorio().getMainSprite();
				// While isWin() is true, only the win branches run. Otherwise the frame checks for
				// death and for reaching the win point.
				if(game.getPorio().isWin()){
					if(game.getState() == PLAYING){
						activity.setState(SCENELOADING);
						activity.getPorioMusic().turnOffMusic();
						activity.getPorioMusic().turnSound("stage_clear.ogg");
						// WINANIMATION drives the walk to the win point in the branch below. Every
						// enemy's update handlers are cleared so enemies stop acting.
						game.setState(WINANIMATION);
						for(ArrayList<TwoDirectionCharacter> list : game.getCharacters().values()){
							for(TwoDirectionCharacter character: list){
								character.clearUpdateHandler();
							}
						}
						// The clearing is queued with runOnUpdateThread instead of being done
						// inside this handler. Once it runs, game.getControl() takes no more
						// touches, so the buttons stop.
						activity.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								game.getControl().clearTouchAreas();								
							}
						});					
				
					}else if(game.getState() == WINANIMATION){
						// walk on to the win point, then play the ending sequence
						if(!piriosprite.collidesWith(game.getWinpoint())){
							// Called every frame until the player's sprite overlaps the win point.
							game.getPorio().moveright();
						}else{
							// The rest of the ending is set up in this one frame. Setting WIN at
							// the end stops this branch from running again.
							game.getPorio().forceStop();
							// The door and firework sequence runs only when a front door sprite
							// was built. The score tally below runs either way.
							if(game.getCuatruoc() != null){
								// The four delays run one after another: the doors appear 0.25 s
								// after arrival, the walk starts at 0.5 s, the fade at 2 s and the
								// fireworks at 2.5 s.
								game.getScene().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier,
											IEntity item) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier,
											IEntity item) {
										game.getCuasau().setVisible(true);
										game.getCuatruoc().setVisible(true);
										
									}

								}),
								new DelayModifier(0.25f,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier,
											IEntity item) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier,
											IEntity item) {
										Porio porio = game.getPorio();
										float vY = porio.getBody().getLinearVelocity().y;
										// Keeps the vertical speed, sets the horizontal speed to 2
										// and faces the sprite right. Frames 3 to 6 loop at 80 ms
										// each, unless an animation is already running.
										porio.getBody().setLinearVelocity(2, vY);
										
										AnimatedSprite animatedSprite = (AnimatedSprite)porio.getMainSprite();	
										animatedSprite.setFlippedHorizontal(false);								
										if(!animatedSprite.isAnimationRunning()){
											animatedSprite.animate(new long[]{80,80,80,80},3,6,true);
										}	
									}
								}),
								new DelayModifier(1.5f,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier,
											IEntity item) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier,
											IEntity item) {
										// The dark overlay is placed 240 left of and 160 above the
										// camera centre, then fades from alpha 0 to 0.9 over one
										// second.
										game.getNentoi().setPosition(activity.getCamera().getCenterX() - 240, activity.getCamera().getCenterY() - 160);
										game.getNentoi().registerEntityModifier(new AlphaModifier(1, 0, 0.9f));
									}
								}),
								
								new DelayModifier(0.5f,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier,
											IEntity item) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier,
											IEntity item){
										if(game.getPhaohoa() != null){
											// Firework t goes off t times 0.8 s after this point,
											// so the first fires at once and the third at 1.6 s.
											// Each plays once at 100 ms per frame, hides when it
											// ends, and plays the firework sound when it starts.
											float delay = 0;
											for(int i=0; i<game.getPhaohoa().length; i++){
												final int t= i;	
												game.getPhaohoa()[t].registerEntityModifier(new DelayModifier(delay,new IEntityModifier.IEntityModifierListener() {
													
													@Override
													public void onModifierStarted(IModifier<IEntity> modifier,
															IEntity item) {
														
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> modifier,
															IEntity item) {
														game.getPhaohoa()[t].setVisible(true);
														game.getPhaohoa()[t].animate(100,false,new AnimatedSprite.IAnimationListener() {
															
															@Override
															public void onAnimationStarted(
																	AnimatedSprite pAnimatedSprite,
																	int pInitialLoopCount) {
																
															}
															
															@Override
															public void onAnimationLoopFinished(
																	AnimatedSprite pAnimatedSprite,
																	int pRemainingLoopCount, int pInitialLoopCount) {
																
															}
															
															@Override
															public void onAnimationFrameChanged(
																	AnimatedSprite pAnimatedSprite,
																	int pOldFrameIndex, int pNewFrameIndex) {
																
															}
															
															@Override
															public void onAnimationFinished(
																	AnimatedSprite pAnimatedSprite) {
																game.getPhaohoa()[t].setVisible(false);
																
															}
														});
														activity.getPorioMusic().turnSound("firework.ogg");
														
													}
												}));	
												
												delay += 0.8f;
												
											}
										}
									}
								})));
							}
									
							// convert the remaining time into score, then finish the stage
							game.getScene().registerUpdateHandler(new TimerHandler(0.05f, true,new ITimerCallback() {
								boolean flag = false;
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									// Every 0.05 s, while time is above 0, 3 units of time become
									// 100 points. For example, time 10 goes to 7, 4, 1 and then -2
									// over four ticks, adding 400. The timer keeps firing after
									// that, but flag lets it schedule beforeFinish only once, 6 s
									// later.
									if(game.getTime() > 0){
										game.changeScore(100);
										game.changeTime(-3);
									}else{
										if(!flag){
											flag = true;
											game.getScene().registerEntityModifier(new DelayModifier(6, new IEntityModifier.IEntityModifierListener() {
												
												@Override
												public void onModifierStarted(IModifier<IEntity> modifier,
														IEntity item) {
													
												}
												
												@Override
												public void onModifierFinished(IModifier<IEntity> modifier,
														IEntity item) {
													game.beforeFinish(activity);
													
												}
											}));
										}
									}
								}
							}));
							// The win text is optional and shown only when the game has one.
							if(game.getWinText() != null) game.getWinText().setVisible(true);
							// WIN ends the WINANIMATION branch, so this win sequence is set up only
							// once.
							game.setState(WIN);
						}
					}
				}else{
					// Death is handled once, on the first update in PLAYING with health at 0 or
					// below. The win check further down only runs while health is positive.
					if(game.getPorio().getHealth() <= 0){
						if(game.getState() == PLAYING){
							activity.setState(SCENELOADING);
							activity.getPorioMusic().turnSound("die.ogg");
							activity.getPorioMusic().turnOffMusic();
							game.setState(LOSE);
							
							// As with running out of time, beforeFinish is called 3 s after the
							// loss.
							game.getScene().registerEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
									
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
									game.beforeFinish(activity);
								}
							}));
						}
				
					}else{
						// A win starts here: touching the win point with positive health calls
						// win(). Once isWin() reports true, later frames take the win branch
						// above.
						if(piriosprite.collidesWith(game.getWinpoint())){
							game.getPorio().win();
						}
					}
				}
			}
		});
	}

	/**
	 * Uses the first object of the first non-empty "winpoint" group as a test rectangle. It is
	 * never attached to the scene and only serves collidesWith in manageGame. An empty group lets
	 * the search go on to later groups.
	 */
	@Override
	public void buildWinPoint() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("winpoint")){
				if(tog.getTMXObjects().size() > 0){
					TMXObject to = tog.getTMXObjects().get(0);
					Rectangle point = new Rectangle(to.getX(), to.getY(), to.getWidth(), to.getHeight(),activity.getVertexBufferObjectManager());
					game.setWinpoint(point);
					break;
				}
			}
		}
	}

	/**
	 * Turns each object of the first "nuoc" group into a Nuoc drawn with the "nc" region, placed
	 * with its bottom on the object's y and filed under "nuoc".
	 */
	@Override
	public void buildNuoc() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("nuoc")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("nuoc", list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"nc");
				for(TMXObject to : tog.getTMXObjects()){
					PirioObject object = new Nuoc(region,to.getX(),to.getY() - region.getHeight(),game.getWorld(),activity,(short) 0x04,(short) -3,(short) -1);
					object.attachTo(game.getScene());
					list.add(object);
				}
				break;
			}
		}
	}

	/**
	 * Works like buildBrick for the first "unknownbox" group, but the region comes from
	 * getSomeTiledTextureRegion on "map1" with arguments 11 and 13, and there is no crum pool.
	 */
	@Override
	public void buildUnknownBox() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("unknownbox")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("unknownbox", list);
				ITiledTextureRegion region = PipoUtils.getSomeTiledTextureRegion(activity.getTmx().get("currentmap"),"map1",11,13);
				for(TMXObject to : tog.getTMXObjects()){
					UnknownBox object = new UnknownBox(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x08, (short) -1, (short) (0));
					list.add(object);
					
					ArrayList<PirioObject> insideObjects = new ArrayList<PirioObject>();
					// a box without properties holds a single coin
					if(to.getTMXObjectProperties().size() == 0) {
						int number = 1;
						ITextureRegion tienregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"tien");
						for(int i=0; i<number;i++){
							GrowingItem grm = new GrowingItem(tienregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "coin");
							insideObjects.add(grm);
							grm.attachTo(game.getScene());
						}						
					}
					// Same property handling as bricks. A box whose properties all have other
					// names ends up empty, because the default coin is added only when there are
					// no properties at all.
					for(TMXObjectProperty top: to.getTMXObjectProperties()){
						if(top.getName().equalsIgnoreCase("grow")){
							int number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"nam");
							for(int i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1);
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}else if(top.getName().equalsIgnoreCase("coin")){
							int number = Integer.parseInt(top.getValue());
							ITextureRegion tienregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"tien");
							for(int i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(tienregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "coin");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}						
						}else if(top.getName().equalsIgnoreCase("up")){
							int number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"nammang");
							for(int i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "up");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}else if(top.getName().equalsIgnoreCase("star")){
							int number = Integer.parseInt(top.getValue());
							ITextureRegion growingmushroomregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"ngoisao");
							for(int i=0; i<number;i++){
								GrowingItem grm = new GrowingItem(growingmushroomregion, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) -3, (short) -1, "star");
								insideObjects.add(grm);
								grm.attachTo(game.getScene());
							}
						}
					}
					// Attached after its items, so the box is drawn over them.
					object.attachTo(game.getScene());
					object.setInsideObjects(insideObjects);
					ArrayList<PirioObject> indexInsideObjects = game.getObjects().get("growingitem");	
					if(indexInsideObjects!=null){
						indexInsideObjects.addAll(insideObjects);
					}else{
						ArrayList<PirioObject> indexInsideObjects1 = new ArrayList<PirioObject>();
						indexInsideObjects1.addAll(insideObjects);
						game.getObjects().put("growingitem",indexInsideObjects1);
					}
				}
				break;
			}
		}	
	}

	/**
	 * Turns the first "pipegate" group into invisible gate rectangles. "out" gates are collected
	 * as exits. Each "in" gate gets a handler that, when the sitting player overlaps it, slides
	 * the player down, moves the body to the exit with the same type, and slides it back up.
	 */
	@Override
	public void buildPipeGate() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("pipegate")){
				// The list fills during this same loop, but it is searched only when a trip
				// starts, so an "in" gate may come before its exit in the group.
				final ArrayList<Rectangle> pipeoutgates = new ArrayList<Rectangle>();
				for(TMXObject to : tog.getTMXObjects()){
					final Rectangle gate = new Rectangle(to.getX(), to.getY(), to.getWidth(), to.getHeight(),activity.getVertexBufferObjectManager());
					gate.setVisible(false);
					// the type links an entry gate to its exit gate
					gate.setUserData(to.getType());
					game.getScene().attachChild(gate);
					if(to.getName().equalsIgnoreCase("out")) {
						pipeoutgates.add(gate);
					}
					if(to.getName().equalsIgnoreCase("in")){
						IUpdateHandler handler = new IUpdateHandler() {
							boolean flag = false;
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float secondsElapsed) {
								final Porio pirio = game.getPorio();
								final Sprite piriosprite = pirio.getMainSprite();
								// Entry needs the player state to be SITTING and flag to be clear. flag
								// stays set from entry until the exit slide ends, so each gate
								// runs one trip at a time.
								if(gate.collidesWith(piriosprite) &&!flag && pirio.getState() == Porio.SITTING) {
									flag = true;
									// Updates of game.getControl() are ignored and the player is
									// protected from entry until the end of the trip.
									game.getControl().setIgnoreUpdate(true);
									
									activity.getPorioMusic().turnSound("smb_pipe.wav");
									pirio.setProtected(true);
									 
									// Moves the sprite from its y to y plus its height at the same
									// x over 1 s, so it sinks one body height.
									final PathModifier p = new PathModifier(1f, new PathModifier.Path(new float[]{piriosprite.getX(), piriosprite.getX()}, new float[]{piriosprite.getY(), piriosprite.getY() + piriosprite.getHeight()}), new IEntityModifier.IEntityModifierListener() {
								
										@Override
										public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
										}
										
										@Override
										public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
											piriosprite.setVisible(false);
											Rectangle des = null;
											// Types are compared ignoring case. Every "in" gate
											// needs a type and an "out" gate with the same type:
											// with no match des stays null, and a null type fails
											// on equalsIgnoreCase.
											for(Rectangle rec: pipeoutgates){
												String outtype = (String) rec.getUserData();
												String intype = (String) gate.getUserData();
												if(intype.equalsIgnoreCase(outtype)){
													des = rec;
													break;
												}
											}
											// limit the camera to the map area containing the exit gate
											TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"), "mapbound"); 
											if(tog!=null){
												for(TMXObject to: tog.getTMXObjects()){
													// Uses the first "mapbound" rectangle that contains
													// the exit's top-left corner, edges included. For
													// example, an exit at (1700, 200) inside a bound at
													// (1600, 0) sized 640 by 480 gives camera bounds
													// from (1600, 0) to (2240, 480).
													if(des.getX() >= to.getX() && des.getX() <= to.getX()+ to.getWidth() && des.getY()>= to.getY() && des.getY() <= to.getY() + to.getHeight() ){
														activity.getCamera().setBounds(to.getX(), to.getY(), to.getX() + to.getWidth(), to.getY() + to.getHeight());
														break;
													}
												}
											}
											// The pixel position is scaled by 1/32 for the body,
											// and the angle is reset to 0.
											pirio.getBody().setTransform(des.getX() / 32.0f, des.getY() / 32.0f, 0);
											
											// After 0.5 s at the exit, the sound plays again and
											// the sprite rises over 1 s from one body height below
											// its current y. It becomes visible as the rise
											// begins.
											piriosprite.registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
												
												@Override
												public void onModifierStarted(IModifier<IEntity> modifier,
														IEntity item) {
													
												}
												
												@Override
												public void onModifierFinished(IModifier<IEntity> modifier,
														IEntity item) {
													activity.getPorioMusic().turnSound("smb_pipe.wav");
													piriosprite.registerEntityModifier(new PathModifier(1f, new PathModifier.Path(new float[]{piriosprite.getX(), piriosprite.getX()}, new float[]{piriosprite.getY()+piriosprite.getHeight(), piriosprite.getY()}), new IEntityModifier.IEntityModifierListener() {
					
														@Override
														public void onModifierStarted(
																IModifier<IEntity> modifier, IEntity item) {
															piriosprite.setVisible(true);
															
														}
					
														@Override
														public void onModifierFinished(
																IModifier<IEntity> modifier, IEntity item) {
															// Clearing flag lets this gate be used again.
															// Protection lasts 1.5 s more, so a trip is 1 s
															// down, 0.5 s waiting, 1 s up, then 1.5 s protected.
															game.getControl().setIgnoreUpdate(false);
															flag = false;
															pirio.setState(Porio.STANDING);
															pirio.stop();
															piriosprite.registerEntityModifier(new DelayModifier(1.5f,new IEntityModifier.IEntityModifierListener() {
																
																@Override
																public void onModifierStarted(
																		IModifier<IEntity> modifier,
																		IEntity item) {
																	
																}
																
																@Override
																public void onModifierFinished(
																		IModifier<IEntity> modifier,
																		IEntity item) {
																	pirio.setProtected(false);
																	
																}
															}));
														}
					
													}));
												}
											}));
											
										}
									});
									piriosprite.registerEntityModifier(p);
								}
							}
						};
						gate.registerUpdateHandler(handler); 
					}
				}
				break;
			}
		}
	}

	
	/**
	 * Hands the player to every character and object filed in the two maps. It covers only entries
	 * present at the time of the call, so it must run after buildPorio and after every builder
	 * that fills the maps.
	 */
	@Override
	public void registerCharacter() {
		for(ArrayList<TwoDirectionCharacter> al: game.getCharacters().values()){
			for(TwoDirectionCharacter tdc: al){
				tdc.putMainCharacter(game.getPorio());
			}
		}
		
		for(ArrayList<PirioObject> al: game.getObjects().values()){
			for(PirioObject po: al){
				po.putMainCharacter(game.getPorio());
			}
		}
		
	}

	/**
	 * Turns each object of the first "bar" group into a Bar drawn with the "co" region, filed
	 * under "bar", and gives each one its own hidden black bar sprite.
	 */
	@Override
	public void buildBar() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("bar")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("bar", list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"co");
				ITextureRegion blackbarregion = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"blackbar");
				for(TMXObject to : tog.getTMXObjects()){
					PirioObject object = new Bar(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x04, (short) 0x10, (short) -1);
					object.attachTo(game.getScene());
					list.add(object);
					// Placed 11 pixels right of the object's x, with its bottom at the middle of
					// the bar region. For example, y 320 and a 64-pixel region put that bottom at
					// 288.
					Sprite blackBar = new Sprite(to.getX() + 11, to.getY() - region.getHeight()/2 - blackbarregion.getHeight(), blackbarregion, activity.getVertexBufferObjectManager());
					game.getScene().attachChild(blackBar);
					blackBar.setVisible(false);
					((Bar)object).setBlackBar(blackBar);
				}
				break;
			}
		}
	}

	/**
	 * Pairs the i-th "muc" object with the i-th "mucpath" object. The path group must exist and be
	 * at least as long as the enemy group.
	 */
	private void buildMuc() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"muc");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("muc", list);
			TMXObjectGroup pathObjectGroup =PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"mucpath");
			ArrayList<TMXObject> pathObject = pathObjectGroup.getTMXObjects();
			for(int i=0; i<tog.getTMXObjects().size();i++){
				TMXObject to = tog.getTMXObjects().get(i);
				TMXObject path = pathObject.get(i);
				Muc muc = new Muc(activity.getTmx().get("muccharacter.tmx"), to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -1, (short) -1);
				muc.setPath(path);
				list.add(muc);

			}
		}
	}

	/**
	 * Pairs the i-th "fish" object with the i-th "fishpath" object. The path group must exist and
	 * be at least as long as the enemy group.
	 */
	private void buildFish() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"fish");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog!= null){
			game.getCharacters().put("fish", list);
			TMXObjectGroup pathObjectGroup =PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"fishpath");
			ArrayList<TMXObject> pathObject = pathObjectGroup.getTMXObjects();
			for(int i=0; i<tog.getTMXObjects().size();i++){
				TMXObject to = tog.getTMXObjects().get(i);
				TMXObject path = pathObject.get(i);
				Fish fish = new Fish(activity.getTmx().get("fishcharacter.tmx"), to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) -1, (short) -1);
				fish.setPath(path);
				list.add(fish);

			}
		}
	}

	/**
	 * Each "matnuoc" object becomes a looping sprite with 150 ms frames, drawn at the given alpha;
	 * 0.5, for example, draws it half transparent.
	 */
	@Override
	public void buildMatNuoc(float alpha) {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"matnuoc");
		if(tog != null){
			ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"matnc");
			for(TMXObject to : tog.getTMXObjects()){
				AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), (ITiledTextureRegion) region, activity.getVertexBufferObjectManager());
				game.getScene().attachChild(animatedSprite);
				animatedSprite.animate(150);
				animatedSprite.setAlpha(alpha);
			}
		}		
	}

	@Override
	public void buildChanh() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"chanh");
		// alternates the rotation direction from one object to the next
		boolean flag = true;
		if(tog != null){
			ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"chanh");
			for(TMXObject to : tog.getTMXObjects()){
				final Sprite animatedSprite = new Sprite(to.getX(), to.getY()-region.getHeight(),  region, activity.getVertexBufferObjectManager());
				game.getScene().attachChild(animatedSprite);
				FixtureDef fd = PhysicsFactory.createFixtureDef(0, 0, 0, false,(short) 0x08, (short) -1, (short) -1);
				// The body is made once from the unrotated sprite and no connector is registered,
				// so the spin is visual only.
				PhysicsFactory.createBoxBody(game.getWorld(), animatedSprite, BodyDef.BodyType.StaticBody, fd).setUserData(ICharacterSignal.DEFINEDUSERDATATYPE1);
				final RotationModifier rm = new RotationModifier(5, 0, flag ? 360 : -360);
				animatedSprite.registerEntityModifier(rm);
				
				IUpdateHandler handler = new IUpdateHandler() {
					
					@Override
					public void reset() {
						
					}
					
					@Override
					public void onUpdate(float secondsElapsed) {
						// Checked every frame. A finished rotation is reset and registered again,
						// so the spin repeats without end.
						if(rm.isFinished()){
							rm.reset();
							animatedSprite.registerEntityModifier(rm);
						}
						
					}
				};
				animatedSprite.registerUpdateHandler(handler);
				if(flag) flag = false; else flag = true;
				
			}
		}		
	}

	/**
	 * Turns each object of the first "thanh" group into a Thanh, placed with its bottom on the
	 * object's y and filed under "thanh".
	 */
	@Override
	public void buildThanh() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("thanh")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put("thanh", list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"thanh");
				for(TMXObject to : tog.getTMXObjects()){
					PirioObject object = new Thanh(region, to.getX(), to.getY() - region.getHeight(), game.getWorld(), activity, (short) 0x08, (short) -1, (short) 0);
					object.attachTo(game.getScene());
					list.add(object);
				}
				break;
			}
		}	
	}

	/**
	 * Only jumping fish are built here, apart from the enemies built in buildEnemy.
	 */
	@Override
	public void buildFrontEnemy() {
		buildJumpingFish();
	}
	/**
	 * Jumping fish take their sprites from "humbergercharacter.tmx" and are filed under
	 * "jumpingfish".
	 */
	private void buildJumpingFish() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"jumpingfish");
		ArrayList<TwoDirectionCharacter> list = new ArrayList<TwoDirectionCharacter>();
		if(tog != null){
			game.getCharacters().put("jumpingfish", list);
			for(int i=0; i< tog.getTMXObjects().size(); i++){
				TMXObject to = tog.getTMXObjects().get(i);
				JumpingFish fish = new JumpingFish(activity.getTmx().get("humbergercharacter.tmx"),to.getX(),to.getY(),game.getWorld(),activity, game.getScene(), false, (short) 0x04, (short) 0x40, (short) -1);
				list.add(fish);	
			}			
		}		
	}

	@Override
	public void buildCucLuaQuay() {
		for(TMXObjectGroup tog : (activity.getTmx().get("currentmap")).getTMXObjectGroups()){
			if(tog.getName().equalsIgnoreCase("cucluaquay")){
				ArrayList<PirioObject> list = new ArrayList<PirioObject>();
				game.getObjects().put(tog.getName(), list);
				ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"cuckeo");
				for(TMXObject to : tog.getTMXObjects()){
					CucLuaQuay object = new CucLuaQuay(region, to.getX(),to.getY(),game.getWorld(),activity,(short) 0x08,(short) 0,(short) 0);
					object.attachTo(game.getScene());
					// The segment count is the object width divided by the region width,
					// truncated. For example, width 160 with a 32-pixel region gives 5, and width
					// 100 gives 3.
					object.initCucLuaQuay((int)(to.getWidth()/(region.getWidth())),region,game.getScene(),activity);
					list.add(object);
				}
				break;
			}
		}			
	}

	/**
	 * Fills a pool of 10 BongBongTho objects at (0, 0) under "bongbongtho" on every map, whether
	 * or not the map has a matching group.
	 */
	@Override
	public void buildBongBongTho() {
		ITextureRegion region =  PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"),"bongbong2");
		ArrayList<PirioObject> list = new ArrayList<PirioObject>();
		game.getObjects().put("bongbongtho", list);
		for(int i=0; i< 10; i++){
			BongBongTho object = new BongBongTho(region, 0, 0, game.getWorld(), activity, (short) 0x04, (short) 0x00, (short) -1);
			object.attachTo(game.getScene());
			list.add(object);
		}
		
	}

	/**
	 * The first "nha" with at least one property gets a hidden "cuanha2" sprite on tile 1, stored
	 * as the front door. It stays hidden until the win sequence or endGame shows it.
	 */
	@Override
	public void buildCuaNhaTruoc() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"staticobject");
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				if(to.getName().equalsIgnoreCase("nha")){
					if(to.getTMXObjectProperties().size() > 0){
						ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "cuanha2");
						AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), (ITiledTextureRegion) region,activity.getVertexBufferObjectManager());
						game.setCuatruoc(animatedSprite);
						game.getScene().attachChild(animatedSprite);
						animatedSprite.setCurrentTileIndex(1);
						animatedSprite.setVisible(false);
						break; 
					}
				}
			}
		}		
	}

	/**
	 * Same as buildCuaNhaTruoc but on tile 0, stored as the back door. manageGame checks only the
	 * front door for null before showing both, so these two builders belong together.
	 */
	@Override
	public void buildCuaNhaSau() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"staticobject");
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				if(to.getName().equalsIgnoreCase("nha")){
					if(to.getTMXObjectProperties().size() > 0){
						ITextureRegion region = PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "cuanha2");
						AnimatedSprite animatedSprite = new AnimatedSprite(to.getX(), to.getY()-region.getHeight(), (ITiledTextureRegion) region,activity.getVertexBufferObjectManager());
						game.setCuasau(animatedSprite);
						game.getScene().attachChild(animatedSprite);
						animatedSprite.setCurrentTileIndex(0);
						animatedSprite.setVisible(false);
						break; 
					}
				}
			}
		}	
	}

	/**
	 * Each "phaohoa" object becomes a hidden animated sprite with its bottom on the object's y.
	 * The array is stored on the game for both firework sequences.
	 */
	@Override
	public void buildPhaoHoa() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"phaohoa");
		if(tog != null){
			ITiledTextureRegion region = (ITiledTextureRegion) PipoUtils.getTextureRegion(activity.getTmx().get("currentmap"), "notien");
			AnimatedSprite[] phaohoa = new AnimatedSprite[tog.getTMXObjects().size()];
			for(int i=0; i< tog.getTMXObjects().size(); i++){
				phaohoa[i] = new AnimatedSprite(tog.getTMXObjects().get(i).getX(), tog.getTMXObjects().get(i).getY() - region.getHeight(),  region, activity.getVertexBufferObjectManager());
				game.getScene().attachChild(phaohoa[i]);
				phaohoa[i].setVisible(false);
				
			}
			game.setPhaohoa(phaohoa);
		}		
	}

	/**
	 * Runs the closing scene as a state machine on the scene: walk to point "1", show the doors
	 * and move the princess to point "2", walk both toward point "3" and kiss, fade the overlay,
	 * then fireworks. It removes the camera HUD first. flag makes one-time steps run once within a
	 * state.
	 */
	@Override
	public void endGame() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"animatepoint");
        final TMXObject firstpoint = PipoUtils.getObject(tog, "1");
        final TMXObject secondpoint = PipoUtils.getObject(tog, "2");
        final TMXObject thirdpoint = PipoUtils.getObject(tog, "3");
		game.getCamera().setHUD(null);
		// ending scene: walk to the house, meet the princess, kiss, then fireworks
		game.getScene().registerUpdateHandler(new IUpdateHandler() {
			int state = 0;
			boolean flag =false;
			@Override
			public void reset() {
				
			}
			
			@Override
			public void onUpdate(float secondsElapsed) {
				// The move is scheduled once, 1 s ahead, but the position is checked every frame.
				// Reaching x at or past point "1" stops the player and moves on to state 1.
				if(state == 0){
					if(!flag){
						flag = true;
						game.getScene().registerEntityModifier(new DelayModifier(1.0f, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
								game.getPorio().moveright();
							}
						}));
					}
					if(game.getPorio().getMainSprite().getX() >= firstpoint.getX()){
						game.getPorio().forceStop();
						state = 1;
						// Clearing flag makes the first state-1 frame do its setup.
						flag = false;
					}
				}else if (state == 1){
					if(!flag){
						flag = true;
						// Runs on the first state-1 frame only. Both doors appear, the princess
						// sprite from the static objects is hidden, and the Princess body moves to
						// point "2".
						game.getCuasau().setVisible(true);
						game.getCuatruoc().setVisible(true);
						game.getBehindPrincess().setVisible(false);
						game.getPrincess().getBody().setTransform(secondpoint.getX() / 32.0f, secondpoint.getY() / 32.0f, 0);
					}else{
						if(game.getPorio().getMainSprite().getX() < thirdpoint.getX()){
							game.getPorio().movekissright();
						}else{
							game.getPorio().stop();
						}
						// For example, with point "3" at x 400 and a 48-pixel-wide player, the
						// princess walks left until her x is at most 432. Then both kiss and the
						// state becomes 2, whether or not the player has finished walking.
						if(game.getPrincess().getMainSprite().getX() > thirdpoint.getX() + game.getPorio().getMainSprite().getWidth() * 2/3){
							game.getPrincess().moveleft();
						}else{
							game.getPrincess().stop();
							game.getPrincess().kiss();
							game.getPorio().kiss();
							state = 2;
						}
					}
				}else if (state==2){
					// State 2 lasts one frame: the overlay is placed and faded in, and state 3
					// follows.
					game.getNentoi().setPosition(activity.getCamera().getCenterX() - 240, activity.getCamera().getCenterY() - 160); 
					game.getNentoi().registerEntityModifier(new AlphaModifier(1, 0, 0.9f));
					state = 3;
					flag = false;
				}else if(state == 3){
					if(!flag){
						flag = true;
						if(game.getPhaohoa() != null){
							float delay = 0;
							// The waves work like this: indexes 0 to 21 fire at 0 s, 22 to 35 at
							// 0.5 s, 36 to 49 at 1 s, and each further 14 another 0.5 s later.
							// State 3 then stays, and the handler does nothing more.
							for(int i=0; i<game.getPhaohoa().length; i++){
								final int t= i;	
								game.getPhaohoa()[t].registerEntityModifier(new DelayModifier(delay,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier,
											IEntity item) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier,
											IEntity item) {
										game.getPhaohoa()[t].setVisible(true);
										game.getPhaohoa()[t].animate(200,false,new AnimatedSprite.IAnimationListener() {
											
											@Override
											public void onAnimationStarted(
													AnimatedSprite pAnimatedSprite,
													int pInitialLoopCount) {
												
											}
											
											@Override
											public void onAnimationLoopFinished(
													AnimatedSprite pAnimatedSprite,
													int pRemainingLoopCount, int pInitialLoopCount) {
												
											}
											
											@Override
											public void onAnimationFrameChanged(
													AnimatedSprite pAnimatedSprite,
													int pOldFrameIndex, int pNewFrameIndex) {
												
											}
											
											@Override
											public void onAnimationFinished(
													AnimatedSprite pAnimatedSprite) {
												game.getPhaohoa()[t].setVisible(false);
												
											}
										});
										activity.getPorioMusic().turnSound("firework.ogg");
										
									}
								}));	
								
								// fireworks go off in waves: delay grows after index 21 and every 14 after it
								if(t==21){
									delay += 0.5f;
								}
								else if(t > 21 && (t-21) % 14 == 0){
									delay += 0.5f;
								}						
							}
						}
					}		
				}				
			}
		});
	}

	/**
	 * Builds one Princess per object of the "princess" group. With several objects, the game keeps
	 * the last one.
	 */
	@Override
	public void buildPrincess() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"princess");
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				final Princess character = new Princess(activity.getTmx().get("princesscharacter.tmx"), to.getX(), to.getY(), game.getWorld(),activity,game.getScene(), false, (short)0x04, (short) -3, (short) -1);
				game.setPrincess(character);
			}
		}
		
	}

	/**
	 * Each "savedPos" object becomes a hidden checkpoint rectangle.
	 */
	@Override
	public void buildSavedPos() {
		TMXObjectGroup tog = PipoUtils.getObjectGroup(activity.getTmx().get("currentmap"),"savedPos");
		if(tog != null){
			for(TMXObject to: tog.getTMXObjects()){
				final Rectangle rectangle = new Rectangle(to.getX(), to.getY(), to.getWidth(), to.getHeight(),activity.getVertexBufferObjectManager());
				game.getScene().attachChild(rectangle);
				rectangle.setVisible(false);
				// checkpoint: save the position once the player passes it
				rectangle.registerUpdateHandler(new IUpdateHandler() {
					boolean flag = false;
					@Override
					public void reset() {
						
					}
					
					@Override
					public void onUpdate(float secondsElapsed) {
						if(!flag){
							Porio porio = game.getPorio();
							// Only x is tested, so passing the rectangle's left edge at any height
							// counts. The saved point is the rectangle's top-left corner, which
							// buildPorio uses as the next start. A checkpoint at (0, 0) saves a
							// point buildPorio reads as no checkpoint.
							if(porio.getMainSprite().getX() >= rectangle.getX()){
								SavedGame.getInstance(activity).savedCurrentPosition(rectangle.getX(), rectangle.getY());
								// Once saved, ignoring updates stops this handler, and flag blocks
								// a second save as well.
								rectangle.setIgnoreUpdate(true);
								flag= true;
							}
						}
					}
				});
			}
		}
	}
}
