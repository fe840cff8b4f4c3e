/** Stand-in for the Google Mobile Ads SDK's MobileAds: initialisation finishes at once, with no mediation adapters. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /** No ad plays sound here, so the volume goes nowhere. */
    public static void setAppVolume(float volume) {
    }
}
