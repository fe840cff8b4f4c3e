/**
 * Stand-in for play-services-base's GoogleApiAvailability (the rest of com.google.android.gms.common
 * comes from the real play-services-basement): Google Play services always count as available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the real one checks the installed Play services.
        return ConnectionResult.SUCCESS;
    }
}
