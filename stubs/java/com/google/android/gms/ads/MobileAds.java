/*
 * Plain stand-in for the Google Mobile Ads SDK (play-services-ads), an ad service that is not
 * rebuilt here: only the members this app calls, enough for its code to run. Initialising
 * does nothing but report that it finished.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
