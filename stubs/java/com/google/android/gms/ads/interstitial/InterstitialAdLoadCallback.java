/*
 * Plain stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service that is not
 * rebuilt here: only the members this app calls, enough for its code to run.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
