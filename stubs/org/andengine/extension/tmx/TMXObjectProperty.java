package org.andengine.extension.tmx;

/**
 * Stand-in for AndEngine's TMXObjectProperty: one name/value pair of a map object.
 */
public class TMXObjectProperty {
	private final String mName;
	private final String mValue;

	TMXObjectProperty(final String pName, final String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() {
		return this.mName;
	}

	public String getValue() {
		return this.mValue;
	}
}
