/*
 * Keeps all of UpgradeActivity's billing flow and replaces only the plan adapter, with a
 * TrialPlanAdapter that also gets this screen as its TrialListener. onTrialChanged shows the trial
 * length in days when told a plan has a trial.
 */
package ie.welsavik.powerball.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.results2.TrialPlanAdapter;
import ie.welsavik.powerball.R;
import listeners.TrialListener;

/**
 * The upgrade screen that every "upgrade" and "go pro" path opens: UpgradeActivity's plans in the
 * trial layout, which tells of a free trial when a plan offers one.
 */
public class UpgradeActivityV2 extends UpgradeActivity implements TrialListener {

    @Override
    protected RecyclerView.Adapter createPlanAdapter() {
        return new TrialPlanAdapter(this, plans, this, this);
    }

    @Override
    public void onTrialChanged(boolean hasTrial, int days) {
        TextView trialText = findViewById(R.id.trial_text);
        // When hasTrial is false nothing changes, and the text keeps whatever visibility it
        // already had.
        if (hasTrial) {
            trialText.setText(getString(R.string.free_trial_days, days));
            trialText.setVisibility(View.VISIBLE);
        }
    }
}
