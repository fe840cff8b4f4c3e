/** Stand-in for Google's User Messaging Platform ConsentInformation: this install's consent state. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /** True once a consent info update has found that no consent is required. */
    boolean canRequestAds();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener successListener,
                                  OnConsentInfoUpdateFailureListener failureListener);

    interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError formError);
    }
}
