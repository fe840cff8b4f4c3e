/** Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request; no ad server reads it. */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code of a load that the server answered without an ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
