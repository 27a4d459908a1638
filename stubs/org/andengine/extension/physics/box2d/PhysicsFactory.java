package org.andengine.extension.physics.box2d;

import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Stand-in for AndEngine's PhysicsFactory: fixture definitions, and one-fixture bodies placed and
 * sized in pixels (32 pixels a metre).
 */
public class PhysicsFactory {
	/**
	 * All bodies here use the fixed ratio of 32, while AndEngine's PhysicsFactory also has
	 * overloads that take a pixel-to-metre ratio.
	 */
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		return createFixtureDef(pDensity, pElasticity, pFriction, false, (short) 0x0001, (short) -1, (short) 0);
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef def = new FixtureDef();
		def.density = pDensity;
		def.restitution = pElasticity;
		def.friction = pFriction;
		def.isSensor = pSensor;
		def.filter.categoryBits = pCategoryBits;
		def.filter.maskBits = pMaskBits;
		def.filter.groupIndex = pGroupIndex;
		return def;
	}

	/** A box the shape's size, at the shape's centre and angle. */
	public static Body createBoxBody(final PhysicsWorld pWorld, final IShape pShape, final BodyType pType, final FixtureDef pFixtureDef) {
		final float w = pShape.getWidth();
		final float h = pShape.getHeight();
		final Body body = createBoxBody(pWorld, pShape.getX() + w / 2, pShape.getY() + h / 2, w, h, pType, pFixtureDef);
		body.setTransform(body.getPosition(), pShape.getRotation() * MathUtils.degreesToRadians);
		return body;
	}

	/** Centre and size in pixels. */
	public static Body createBoxBody(final PhysicsWorld pWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final BodyType pType, final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pWidth / 2 / RATIO, pHeight / 2 / RATIO);
		return createBody(pWorld, pCenterX, pCenterY, box, pType, pFixtureDef);
	}

	/** Centre and radius in pixels. */
	public static Body createCircleBody(final PhysicsWorld pWorld, final float pCenterX, final float pCenterY, final float pRadius, final BodyType pType, final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.setRadius(pRadius / RATIO);
		return createBody(pWorld, pCenterX, pCenterY, circle, pType, pFixtureDef);
	}

	/** The vertices are in metres, relative to the shape's centre, where the body is put. */
	public static Body createPolygonBody(final PhysicsWorld pWorld, final IShape pShape, final Vector2[] pVertices, final BodyType pType, final FixtureDef pFixtureDef) {
		final PolygonShape polygon = new PolygonShape();
		polygon.set(pVertices);
		return createBody(pWorld, pShape.getX() + pShape.getWidth() / 2, pShape.getY() + pShape.getHeight() / 2, polygon, pType, pFixtureDef);
	}

	private static Body createBody(final PhysicsWorld pWorld, final float pCenterX, final float pCenterY, final Shape pShape, final BodyType pType, final FixtureDef pFixtureDef) {
		final BodyDef def = new BodyDef();
		def.type = pType;
		def.position.set(pCenterX / RATIO, pCenterY / RATIO);
		final Body body = pWorld.createBody(def);
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		pShape.dispose();
		return body;
	}
}
