/*
 * Base fragment that, each time it resumes, reports its runtime class's simple name to Firebase
 * Analytics as both the screen name and the screen class.
 */
package app.results;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsFragment extends Fragment {
    private FirebaseAnalytics analytics;

    public AnalyticsFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
