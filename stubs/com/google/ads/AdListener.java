package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's AdListener: the ad events (the stand-ins never send any).
 */
public interface AdListener {
	public void onReceiveAd(Ad pAd);

	public void onFailedToReceiveAd(Ad pAd, AdRequest.ErrorCode pErrorCode);

	public void onPresentScreen(Ad pAd);

	public void onDismissScreen(Ad pAd);

	public void onLeaveApplication(Ad pAd);
}
