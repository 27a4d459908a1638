/*
 * Builds a physics-driven character from a tiled map that describes it: an object named "body"
 * becomes one dynamic circle body in the physics world, and each other object whose name matches a
 * tile set becomes a sprite that follows that body. A physics connector ties each sprite to the
 * body and keeps the sprite's offset from the body centre as laid out in the map, so moving the
 * body moves every part together. The constructors run the whole setup, so the getters work right
 * after construction. Later calls change the body's collision mask, hide or freeze the sprites,
 * and queue handler clearing or removal from the world on the update thread.
 */
package com.solvato.porio.character;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Hashtable;
import java.util.Observable;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.math.MathUtils;

public abstract class BaseCharacter extends Observable {
	protected Body body;
	protected float bodyWidth;
	protected float bodyHeight;
	
	protected PhysicsWorld world;
	
	protected FixtureDef fixtureDef;
	
	protected BaseGameActivity activity;
	
	protected float initBodyX;
	protected float initBodyY;
	
	/**
	 * Spawn point in pixels; the body centre is placed at initX + bodyWidth/2 and initY -
	 * bodyHeight/2.
	 */
	protected float initX, initY;
	
	
	/**
	 * Sprites and their connectors are keyed by the map object's name, and a later object with the
	 * same name replaces the earlier entry.
	 */
	protected Hashtable<String, Sprite> sprites = new Hashtable<String, Sprite>();
	protected Hashtable<String, PhysicsConnector> connectors = new Hashtable<String, PhysicsConnector>();
	/**
	 * Set to each sprite in turn as it is made, so it holds the last one created.
	 */
	protected Sprite mainSprite;

	protected int state;
	protected int direction;
	protected int[] signals;
	/**
	 * Mirrors the value last passed to setIgnoreUpdate.
	 */
	protected boolean isIgnoredUpdate = false;

	
	private TMXTiledMap characterMap;
	
	public BaseCharacter(TMXTiledMap map, PhysicsWorld world, BaseGameActivity activity, Scene scene){
		this(map, 0, 0, world, activity, scene);
	}
	
	public BaseCharacter(TMXTiledMap map, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, Scene scene){
		this(map, initX, initY, world, activity, scene, false);
	}
	
	public BaseCharacter(TMXTiledMap map, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, Scene scene, boolean putToCamera){
		// Defaults are category bit 1, mask -1 so every bit is set and the body collides with all
		// categories, and a positive group index 1, which in Box2D makes fixtures of the same
		// group always collide.
		this(map, initX, initY, world, activity, scene, putToCamera, (short)1, (short)-1, (short)1);
	}
	
	public BaseCharacter(TMXTiledMap map, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, Scene scene, boolean putToCamera, short categorybit, short maskbit, short groupindex){
		this.characterMap = map;
		this.initX = initX;
		this.initY = initY;
		this.activity = activity;
		this.world = world;
		initComponents(world, activity, scene, putToCamera, categorybit, maskbit, groupindex);
	}
	
	public void initComponents(PhysicsWorld world, BaseGameActivity activity, Scene scene, boolean putToCamera, short categorybit, short maskbit, short groupindex) {
		// Each object group gets a fresh fixture definition with density 1 and no elasticity or
		// friction, but the body is made only once, from the first group that holds a "body"
		// object.
		for (TMXObjectGroup pGroup : characterMap.getTMXObjectGroups()){
			
			fixtureDef = PhysicsFactory.createFixtureDef(1, 0, 0);
			fixtureDef.filter.categoryBits = categorybit;
			fixtureDef.filter.maskBits = maskbit;
			fixtureDef.filter.groupIndex = groupindex;
			
			// for body
			for (TMXObject object : pGroup.getTMXObjects()){
				if (object.getName().equalsIgnoreCase("body")){
					
					// A "body" object in a later group still overwrites these fields, and they
					// feed the sprite offsets computed below.
					initBodyX = object.getX();
					initBodyY = object.getY();
					
					bodyWidth = object.getWidth();
					bodyHeight = object.getHeight();
					
					// Circle of radius bodyWidth/2; the object's own map position is not used.
					// Example: a 32 by 48 body with initX 100 and initY 200 gives centre (116,
					// 176) and radius 16.
					if (body == null)
						body = PhysicsFactory.createCircleBody(world, initX + object.getWidth()/2, initY - bodyHeight + object.getHeight()/2, bodyWidth /2, BodyDef.BodyType.DynamicBody, fixtureDef);
					break;
				}
			}
			for (TMXObject object : pGroup.getTMXObjects()){
				if (!object.getName().equalsIgnoreCase("body")){
					int index = 0;
					// Case-insensitive linear search, so index ends equal to the set count when no
					// tile set matches.
					for (TMXTileSet set : characterMap.getTMXTileSets()){
						
						if (set.getName().equalsIgnoreCase(object.getName()))
							break;
						index++;
					}
					
					// no tile set with this object's name
					if (index >= characterMap.getTMXTileSets().size())
						continue;
					
					TMXTileSet tileSet = characterMap.getTMXTileSets().get(index);
					// create sprite from texture
					Sprite sprite = null;
					
					// Integer division counts the tiles in the texture, and a texture with more
					// than one tile in either direction becomes an animated sprite with one frame
					// per tile.
					int horTiles = tileSet.getTexture().getWidth() / tileSet.getTileWidth();
					int verTiles = tileSet.getTexture().getHeight() / tileSet.getTileHeight();
					
					if (horTiles > 1 || verTiles > 1){
						// The sprite's top edge sits one tile height above the object's y, so the
						// object's y marks the sprite's bottom edge.
						sprite = new AnimatedSprite(object.getX(), object.getY() - tileSet.getTileHeight(), 
								TextureRegionFactory.extractTiledFromTexture(tileSet.getTexture(), horTiles, verTiles), 
								activity.getVertexBufferObjectManager());
					} else {
						sprite = new Sprite(object.getX(), object.getY() - tileSet.getTileHeight(), 
								TextureRegionFactory.extractFromTexture(tileSet.getTexture()), 
								activity.getVertexBufferObjectManager());
					}
					
					// With several sprite objects each call replaces the previous chase target, so
					// the camera ends up chasing the last one.
					if (putToCamera)
						activity.getEngine().getCamera().setChaseEntity(sprite);
					
					
					// Offset from the sprite's top-left corner to the body centre in map pixels.
					// Example: a body object at (10, 20) sized 32 by 48 has centre (26, 44), and a
					// sprite object at (8, 70) with tile height 64 has top-left (8, 6), giving
					// (18, 38).
					final float distanceX = initBodyX + bodyWidth / 2 - object.getX();
					final float distanceY = initBodyY + bodyHeight / 2 - (object.getY() - tileSet.getTileHeight());
					
					// Position updates are on and rotation updates off, so the sprite keeps its
					// angle when the body turns; with the offsets above, a body centre at (116,
					// 176) pixels puts the sprite at (98, 138).
					PhysicsConnector connector = new PhysicsConnector(sprite, body, true, false) {
						@Override
						public void onUpdate(final float pSecondsElapsed) {
							final IShape shape = this.mShape;
							final Body body = this.mBody;

							if(this.mUpdatePosition) {
								final Vector2 position = body.getPosition();

								final float pixelToMeterRatio = this.mPixelToMeterRatio;
								shape.setPosition(position.x * pixelToMeterRatio - distanceX, position.y * pixelToMeterRatio - distanceY);
							}

							if(this.mUpdateRotation) {
								final float angle = body.getAngle();
								shape.setRotation(MathUtils.radToDeg(angle));
							}
							
							activity.getEngine().getCamera().updateChaseEntity();
						}
					};
					
					// Called once by hand so the sprite sits at the body before the first physics
					// step, and the override never reads the elapsed time. It reads body, so a
					// "body" object must come in this or an earlier group.
					connector.onUpdate(2);
					world.registerPhysicsConnector(connector);

					// put in list
					connectors.put(object.getName(), connector);
					sprites.put(object.getName(), sprite);
					this.mainSprite = sprite;
					// With a null scene the sprites are created and connected but left unattached.
					if (scene != null)
						scene.attachChild(sprite);
					
				}
			}
		}
	}
		
	public Sprite getSprite(String key){
		return sprites.get(key);
	}
	public Body getBody(){
		return body;
	}
	public Sprite getMainSprite(){
		return this.mainSprite;
	}
	/**
	 * Only the sprites are hidden; the body stays in the world and keeps colliding.
	 */
	public void hideAll(){
		for (Sprite sprite : sprites.values()){
			sprite.setVisible(false);
		}
	}
	public void setIgnoreUpdate(boolean ignore){
		for (Sprite sprite : sprites.values()){
			sprite.setIgnoreUpdate(ignore);
		}
		isIgnoredUpdate = ignore;
	}
	
	public void clearUpdateHandler() {
		// Runs later on the engine's update thread, so the handlers may still be in place when
		// this call returns.
		activity.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				for (Sprite sprite: sprites.values()){
					sprite.clearUpdateHandlers();
				}
			}
		});
		
	}
	
	/**
	 * Queued on the update thread so the body is not destroyed while the world is stepping. The
	 * connectors go first, so none reads the destroyed body.
	 */
	public void detachfromworld(){
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (PhysicsConnector connector : connectors.values())
					world.unregisterPhysicsConnector(connector);
				world.destroyBody(body);
			}
		});
	}
	
	public int getState() {
		return this.state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	public void setNoMaskbit() {
		// dont collise with any
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Only the first fixture is changed; initComponents gives the body a single fixture.
		filter.maskBits = 0;
		body.getFixtureList().get(0).setFilterData(filter);
	}
	
	public void setNoCategory(short category) {
		// toggle the category bits in the mask
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Example: a mask of -1 with category 4 becomes every bit but 4, and a second call with 4
		// sets the bit again.
		filter.maskBits ^= (category);
		body.getFixtureList().get(0).setFilterData(filter);
	}
	
	public void setHasCategory(short category) {
		// collise with the category
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Unlike setNoCategory, repeat calls leave the mask unchanged.
		filter.maskBits |= (category);
		body.getFixtureList().get(0).setFilterData(filter);
	}
}
