package org.andengine.extension.tmx;

import java.util.ArrayList;

/**
 * Stand-in for AndEngine's TMXObjectGroup: a named list of map objects.
 */
public class TMXObjectGroup {
	private final String mName;
	private final ArrayList<TMXObject> mObjects = new ArrayList<TMXObject>();

	TMXObjectGroup(final String pName) {
		this.mName = pName;
	}

	public String getName() {
		return this.mName;
	}

	public ArrayList<TMXObject> getTMXObjects() {
		return this.mObjects;
	}
}
