/*
 * Wraps one static physics object: a sprite made from a texture region, animated when the region
 * is tiled, and a static body built from the sprite's bounds, either a box or a six-point tapered
 * polygon. A physics connector ties the sprite to the body for position and rotation. The sprite
 * is added to a scene only through attachTo, and since the body is static it moves only through
 * setPosition, which moves sprite and body together. The filter methods edit the collision mask of
 * the body's first fixture.
 */
package com.solvato.porio.character;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class BaseObject {
	protected Sprite sprite;
	protected PhysicsConnector physicsConnector;
	protected Body body;
	protected BaseGameActivity activity;
	protected FixtureDef fdef;
	protected PhysicsWorld world;
	protected int[] signals;
	protected boolean isIgnoredUpdate = false;
	
	
	protected float initX, initY;
	
	
	public BaseObject(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex, boolean isPolygon){
		// The shorter constructors pass density, elasticity and friction of 0, and only this one
		// and the last choose the polygon shape.
		this(texture, initX, initY, world, activity, categorybit, maskbit, groupindex, 0, 0, 0, isPolygon);
	}
	
	public BaseObject(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex){
		this(texture, initX, initY, world, activity, categorybit, maskbit, groupindex, 0, 0, 0, false);
	}
	
	public BaseObject(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex, float density, float elasticity, float friction){
		this(texture, initX, initY, world, activity, categorybit, maskbit, groupindex, density, elasticity, friction, false);
	}
	
	public BaseObject(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex, float density, float elasticity, float friction, boolean isPolygon){
		this.initX = initX;
		this.initY = initY;
		// isPolygon picks the tapered six-point body; otherwise the body is a box the size of the
		// sprite.
		if (isPolygon)
			initComponents2(texture, initX, initY, world, activity, categorybit, maskbit, groupindex, density, elasticity, friction);
		else
			initComponents(texture, initX, initY, world, activity, categorybit, maskbit, groupindex, density, elasticity, friction);
	}
	
	private void initComponents(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex, float density, float elasticity, float friction) {
		// A tiled region yields an animated sprite and any other region a single-frame sprite,
		// with its top-left at (initX, initY).
		if (texture instanceof ITiledTextureRegion)
			sprite = new AnimatedSprite(initX, initY, (ITiledTextureRegion)texture, activity.getVertexBufferObjectManager());
		else
			sprite = new Sprite(initX, initY, texture, activity.getVertexBufferObjectManager());

		fdef = PhysicsFactory.createFixtureDef(density, elasticity, friction);
		fdef.filter.categoryBits = categorybit;
		fdef.filter.maskBits = maskbit;
		fdef.filter.groupIndex = groupindex;
		
		// Box matching the sprite's size and centre; being static, the physics step does not move
		// it.
		body = PhysicsFactory.createBoxBody(world, sprite, BodyDef.BodyType.StaticBody, fdef);
		
		
		
        // Position and rotation both follow the body, so a body moved with setTransform carries
        // the sprite along on the next update.
        physicsConnector = new PhysicsConnector(sprite, body, true, true);
        world.registerPhysicsConnector(physicsConnector);
        
        // activity is kept for clearUpdateHandler and is set only after the body exists.
        this.activity = activity;
        this.world = world;
	}
	
	private void initComponents2(ITextureRegion texture, float initX, float initY, PhysicsWorld world, BaseGameActivity activity, short categorybit, short maskbit, short groupindex, float density, float elasticity, float friction) {
		if (texture instanceof ITiledTextureRegion)
			sprite = new AnimatedSprite(initX, initY, (ITiledTextureRegion)texture, activity.getVertexBufferObjectManager());
		else
			sprite = new Sprite(initX, initY, texture, activity.getVertexBufferObjectManager());

		fdef = PhysicsFactory.createFixtureDef(density, elasticity, friction);
		fdef.filter.categoryBits = categorybit;
		fdef.filter.maskBits = maskbit;
		fdef.filter.groupIndex = groupindex;
		
		// Half sizes in metres at the default pixel-to-metre ratio, which the connector also uses
		// by default. Example: a 64 by 32 sprite at ratio 32 gives 1 by 0.5.
		float widthhalf = 0.5f * sprite.getWidth() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		float heighthalf = 0.5f * sprite.getHeight() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		// Six vertices around the centre: full width across the lower half, narrowing to a top
		// edge one sixth of the full width. With halves 1 and 0.5: (-1, 0.5), (-1, 0), (-0.17,
		// -0.5), (0.17, -0.5), (1, 0), (1, 0.5).
		body = PhysicsFactory.createPolygonBody(world, sprite, new Vector2[]{new Vector2(-widthhalf, heighthalf), new Vector2(-widthhalf, 0), new Vector2(-widthhalf/6, -heighthalf), new Vector2(widthhalf/6, -heighthalf), new Vector2(widthhalf, 0), new Vector2(widthhalf, heighthalf)}, 
				BodyDef.BodyType.StaticBody, fdef);
		
        physicsConnector = new PhysicsConnector(sprite, body, true, true);
        world.registerPhysicsConnector(physicsConnector);
        
        this.activity = activity;
        this.world = world;
	}

	public float getInitX() {
		return initX;
	}
	
	/**
	 * Only the stored value changes; the sprite and body stay where they are.
	 */
	public void setInitX(float initX){
		this.initX = initX;
	}

	public float getInitY() {
		return initY;
	}
	
	public void setInitY(float initY){
		this.initY = initY;
	}
	
	/**
	 * The constructors never attach the sprite; this is the only place that does.
	 */
	public void attachTo(Scene scene){
		scene.attachChild(this.sprite);
	}
	
	public Sprite getSprite(){
		return this.sprite;
	}
	public Body getBody(){
		return this.body;
	}
	/**
	 * Only the sprite is hidden; the body keeps colliding.
	 */
	public void setVisible(boolean visible){
		this.sprite.setVisible(visible);
	}
	
	/**
	 * The body moves with the sprite, its centre on the sprite's centre, so the registered
	 * connector keeps the new place.
	 */
	public void setPosition(float x, float y){
		this.sprite.setPosition(x, y);
		// Example: a 32 by 32 sprite moved to (64, 96) puts the body centre at (80, 112) pixels,
		// which is (2.5, 3.5) metres at ratio 32, and the angle is kept.
		this.body.setTransform((x + sprite.getWidth() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
				(y + sprite.getHeight() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, body.getAngle());
	}
	public void setIgnoreUpdate(boolean ignore){
		sprite.setIgnoreUpdate(ignore);
		isIgnoredUpdate = ignore;
	}
	
	public void clearUpdateHandler() {
		// Runs later on the engine's update thread, so the handlers may still be in place when
		// this call returns.
		activity.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				sprite.clearUpdateHandlers();
			}
		});
		
	}
		
	public void setNoMaskbit() {
		// dont collise with any
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Only the first fixture is changed; either init path gives the body a single fixture.
		filter.maskBits = 0;
		body.getFixtureList().get(0).setFilterData(filter);
	}
	
	public void setNoCategory(short category) {
		// toggle the category bits in the mask
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Example: a mask of -1 with category 2 becomes every bit but 2, and a second call
		// restores -1.
		filter.maskBits ^= (category);
		body.getFixtureList().get(0).setFilterData(filter);
	}
	
	public void setHasCategory(short category) {
		// collise with the category
		Filter filter = body.getFixtureList().get(0).getFilterData();
		// Setting a bit that is already present changes nothing.
		filter.maskBits |= (category);
		body.getFixtureList().get(0).setFilterData(filter);
	}
}
