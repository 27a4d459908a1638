package org.andengine.extension.tmx;

import java.util.ArrayList;
import java.util.LinkedList;

import android.util.Pair;

/**
 * Stand-in for AndEngine's TMXObject: one object of an object group, in whole pixels, with its
 * properties and its polyline points (offsets from x/y; empty when it has none).
 */
public class TMXObject {
	private final String mName;
	private final String mType;
	private final int mX;
	private final int mY;
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<TMXObjectProperty> mProperties = new ArrayList<TMXObjectProperty>();
	private final LinkedList<Pair<Integer, Integer>> mPolyline = new LinkedList<Pair<Integer, Integer>>();

	TMXObject(final String pName, final String pType, final int pX, final int pY, final int pWidth, final int pHeight) {
		this.mName = pName;
		this.mType = pType;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public String getName() {
		return this.mName;
	}

	/** May be null. */
	public String getType() {
		return this.mType;
	}

	public int getX() {
		return this.mX;
	}

	public int getY() {
		return this.mY;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public ArrayList<TMXObjectProperty> getTMXObjectProperties() {
		return this.mProperties;
	}

	public LinkedList<Pair<Integer, Integer>> getTMXObjectPolyline() {
		return this.mPolyline;
	}
}
