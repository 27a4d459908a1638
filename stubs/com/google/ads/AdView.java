package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK's AdView: an empty View where the banner would be; loadAd requests
 * nothing and no ad ever arrives.
 */
public class AdView extends View implements Ad {
	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
	}

	public void loadAd(final AdRequest pAdRequest) {
	}
}
