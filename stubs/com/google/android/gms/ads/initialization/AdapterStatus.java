/** Stand-in for the Google Mobile Ads SDK's AdapterStatus: how one mediation adapter started. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
