/*
 * Opens the reward prompt of the LivePreviewActivity held by the load callback; it is installed
 * once a rewarded ad has loaded.
 */
package ie.welsavik.powerball.activities;

import android.view.View;

class RewardClickListener implements View.OnClickListener {

    final ScannerAdLoadCallback callback;

    RewardClickListener(ScannerAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.showRewardDialog();
    }
}
