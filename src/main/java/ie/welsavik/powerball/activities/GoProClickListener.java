/*
 * Opens UpgradeActivityV2 from BaseActivity's current activity; ScannerAdLoadCallback installs
 * this listener when the rewarded ad fails to load.
 */
package ie.welsavik.powerball.activities;

import android.content.Intent;
import android.view.View;

class GoProClickListener implements View.OnClickListener {

    final ScannerAdLoadCallback callback;

    GoProClickListener(ScannerAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent upgradeIntent = new Intent(BaseActivity.getCurrent(), UpgradeActivityV2.class);
        BaseActivity.getCurrent().startActivity(upgradeIntent);
    }
}
