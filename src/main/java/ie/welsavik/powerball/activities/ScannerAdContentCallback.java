/*
 * Reacts to the full-screen rewarded ad that ScannerAdLoadCallback attaches. When the ad is
 * dismissed, it marks the ad as used so the scanner stops offering it, and it turns the top-bar
 * button into an upgrade button. Show and show-failure events are only logged.
 */
package ie.welsavik.powerball.activities;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import ie.welsavik.powerball.R;

class ScannerAdContentCallback extends FullScreenContentCallback {

    final ScannerAdLoadCallback adLoadCallback;

    ScannerAdContentCallback(ScannerAdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.i("LivePreviewActivity", "onAdDismissedFullScreenContent");
        // From here on, the line and draw handlers skip showRewardDialog.
        adLoadCallback.activity.rewardAdDismissed = true;
        adLoadCallback.activity.fadeOutTopBar();
        adLoadCallback.button.setText
                (adLoadCallback.activity.getString(R.string.upgrade_short));
        adLoadCallback.button.setOnClickListener
                (new UpgradeClickListener(this));
        adLoadCallback.activity.fadeInTopBar();

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.i("LivePreviewActivity", "onAdFailedToShowFullScreenContent");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.i("LivePreviewActivity", "onAdShowedFullScreenContent");
    }
}
