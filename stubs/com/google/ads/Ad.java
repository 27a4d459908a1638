package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's Ad: something that loads ads (a banner or an interstitial).
 */
public interface Ad {
}
