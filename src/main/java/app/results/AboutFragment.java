/*
 * Inflates the about layout and fills its text from a format resource with the app name and the
 * installed version name. It then resets the activity's shared main menu and sets this screen's
 * title on it.
 */
package app.results;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import logging.AppLog;

/**
 * About screen: the app's name and version and what it does, under a toolbar with back.
 */
public class AboutFragment extends AnalyticsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about, container, false);

		// Stays empty if the package lookup fails, and a null versionName is also shown as empty,
		// so the format always receives a string.
		String version = "";
		try {
			version = requireActivity().getPackageManager()
					.getPackageInfo(requireActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("Error reading versionName");
		}
		((TextView) v.findViewById(R.id.about_text)).setText(getString(R.string.about_text,
				getString(R.string.app_name), version == null ? "" : version));

		// mainMenu is a static field of the activity; the reset comes first so that the title is
		// the last change made here.
		MainFragmentActivity.mainMenu.reset();
		MainFragmentActivity.mainMenu.setTitle(getString(R.string.title_about));
		return v;
	}
}
