package org.andengine.extension.physics.box2d;

import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Stand-in for AndEngine's PhysicsWorld: an update handler around a real Box2D world. Each update
 * steps the world by the elapsed time, then runs the registered connectors.
 */
public class PhysicsWorld implements IUpdateHandler {
	protected static final int VELOCITY_ITERATIONS = 8;
	protected static final int POSITION_ITERATIONS = 8;

	protected final World mWorld;
	/** Changed during dispatch (connectors are added and removed from handlers and listeners). */
	protected final CopyOnWriteArrayList<PhysicsConnector> mPhysicsConnectors = new CopyOnWriteArrayList<PhysicsConnector>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		this.mWorld = new World(pGravity, pAllowSleep);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		this.updateConnectors(pSecondsElapsed);
	}

	protected void updateConnectors(final float pSecondsElapsed) {
		for (final PhysicsConnector connector : this.mPhysicsConnectors) {
			connector.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.remove(pPhysicsConnector);
	}

	public Vector2 getGravity() {
		return this.mWorld.getGravity();
	}

	public void setContactListener(final ContactListener pListener) {
		this.mWorld.setContactListener(pListener);
	}

	public Body createBody(final BodyDef pDef) {
		return this.mWorld.createBody(pDef);
	}

	/** Connectors of that body stay registered: unregistering them is the caller's job. */
	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody);
	}

	public void dispose() {
		this.mWorld.dispose();
	}
}
