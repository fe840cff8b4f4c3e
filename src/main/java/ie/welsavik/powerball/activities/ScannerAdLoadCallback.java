/*
 * Receives the outcome of loadRewardedAd and wires the activity's top-bar button to match. On
 * success it stores the ad, attaches ScannerAdContentCallback and makes the button open the reward
 * prompt. On failure the button opens the upgrade screen instead. In both cases the top bar, left
 * at alpha 0 in onCreate, is faded in.
 */
package ie.welsavik.powerball.activities;

import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ie.welsavik.powerball.R;

class ScannerAdLoadCallback extends RewardedAdLoadCallback {

    final LivePreviewActivity activity;
    final AppCompatButton button;

    ScannerAdLoadCallback(LivePreviewActivity activity, AppCompatButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        activity.rewardAdLoaded = false;
        Log.e("LivePreviewActivity", "onAdFailedToLoad: " + loadAdError);
        button.setText("GO PRO");
        button.setOnClickListener(new GoProClickListener(this));
        activity.fadeInTopBar();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        activity.rewardedAd = rewardedAd;
        activity.rewardedAd.setFullScreenContentCallback(new ScannerAdContentCallback(this));
        Log.e("LivePreviewActivity", "onAdLoaded");
        activity.rewardAdLoaded = true;
        button.setText(activity.getString(R.string.watch_for_more_scans));
        button.setOnClickListener(new RewardClickListener(this));
        activity.fadeInTopBar();
    }
}
