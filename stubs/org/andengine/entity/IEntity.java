package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for AndEngine's IEntity: a node of the entity tree with position, size, scale, rotation,
 * alpha, update handlers, entity modifiers and children. Nothing is drawn.
 */
public interface IEntity {
	public float getX();

	public float getY();

	public void setPosition(float pX, float pY);

	public float getWidth();

	public float getHeight();

	public void setScale(float pScale);

	public void setRotation(float pRotation);

	public float getRotation();

	public void setAlpha(float pAlpha);

	public IEntity getParent();

	/** Called by the new parent's attachChild (or with null on detach). */
	public void setParent(IEntity pEntity);

	public void attachChild(IEntity pEntity);

	public boolean detachChild(IEntity pEntity);

	public boolean detachSelf();

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	public void registerEntityModifier(IEntityModifier pEntityModifier);

	public void onUpdate(float pSecondsElapsed);

	/** Local to scene coordinates, as {x, y}, through every ancestor. */
	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	/** Scene to local coordinates, as {x, y}, through every ancestor. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY);
}
