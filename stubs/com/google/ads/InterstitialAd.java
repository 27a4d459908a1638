package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the legacy AdMob SDK's InterstitialAd: loads nothing, so its listener never hears of an ad
 * and show() has nothing to show.
 */
public class InterstitialAd implements Ad {
	private AdListener mAdListener;

	public InterstitialAd(final Activity pActivity, final String pAdUnitId) {
	}

	public void setAdListener(final AdListener pAdListener) {
		this.mAdListener = pAdListener;
	}

	public void loadAd(final AdRequest pAdRequest) {
	}

	public void show() {
	}
}
