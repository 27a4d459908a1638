package org.andengine.extension.tmx.util.exception;

/**
 * Stand-in for AndEngine's TMXLoadException: a map asset could not be read or parsed.
 */
public class TMXLoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public TMXLoadException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
