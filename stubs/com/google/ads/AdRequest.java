package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's AdRequest: a request that is never sent (no network here).
 */
public class AdRequest {
	/** Device id naming the emulator as a test device. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(final String pDeviceId) {
		// The device id is ignored; AdMob's AdRequest records it.
		return this;
	}

	/** Why an ad request failed. */
	public static enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
