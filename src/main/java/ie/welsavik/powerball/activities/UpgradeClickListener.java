/*
 * Opens UpgradeActivityV2 from BaseActivity's current activity; ScannerAdContentCallback installs
 * it on the top-bar button once a watched rewarded ad is dismissed.
 */
package ie.welsavik.powerball.activities;

import android.content.Intent;
import android.view.View;

class UpgradeClickListener implements View.OnClickListener {

    final ScannerAdContentCallback fullScreenCallback;

    UpgradeClickListener(ScannerAdContentCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    @Override
    public void onClick(View v) {
        Intent upgradeIntent = new Intent(BaseActivity.getCurrent(), UpgradeActivityV2.class);
        BaseActivity.getCurrent().startActivity(upgradeIntent);
    }
}
