/*
 * Help screen that fills its text views with HTML-formatted resource strings and offers two
 * buttons: one opens the ticket-report activity and the other acts as the device back key. The
 * layout is inflated in onCreateView and bound in onActivityCreated, once getView() returns it.
 * Both buttons use this fragment as their click listener, and onClick tells them apart by view id.
 */
package app.results;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.ReportTicketActivity;
import logging.AppLog;

public class HelpFragment extends AnalyticsFragment implements View.OnClickListener {
	/**
	 * Needs the view from onCreateView, because getView() is null before then. Each cast expects
	 * the layout to hold these ids with these widget types.
	 */
	private void bindHelpTexts() {

		((AppCompatButton) getView().findViewById(R.id.button_report)).setOnClickListener(this);
		((ImageButton) getView().findViewById(R.id.button_back)).setOnClickListener(this);

		TextView intro = (TextView) getView().findViewById(R.id.text_intro);
		TextView howItWorks1 = (TextView) getView().findViewById(R.id.body1);
		TextView howItWorks2 = (TextView) getView().findViewById(R.id.body2);
		TextView howItWorks3 = (TextView) getView().findViewById(R.id.body3);
		TextView howItWorks4 = (TextView) getView().findViewById(R.id.body4);
		TextView permission1 = (TextView) getView().findViewById(R.id.permission_1);
		TextView permission2 = (TextView) getView().findViewById(R.id.permission_2);
		TextView permission3 = (TextView) getView().findViewById(R.id.permission_3);
		TextView permission4 = (TextView) getView().findViewById(R.id.permission_4);
		TextView permission5 = (TextView) getView().findViewById(R.id.permission_5);
		TextView permission6 = (TextView) getView().findViewById(R.id.permission_6);
		TextView privacy = (TextView) getView().findViewById(R.id.privacy);

		// Set HTML Text
		intro.setText(Html.fromHtml(getString(R.string.about_app_title), Html.FROM_HTML_MODE_LEGACY));
		// Html.fromHtml with a mode flag needs API level 24. Legacy mode separates block-level
		// elements with two newlines.
		howItWorks1.setText(Html.fromHtml(getString(R.string.what_it_does1), Html.FROM_HTML_MODE_LEGACY));
		howItWorks2.setText(Html.fromHtml(getString(R.string.what_it_does2), Html.FROM_HTML_MODE_LEGACY));
		howItWorks3.setText(Html.fromHtml(getString(R.string.what_it_does3), Html.FROM_HTML_MODE_LEGACY));
		howItWorks4.setText(Html.fromHtml(getString(R.string.what_it_does4), Html.FROM_HTML_MODE_LEGACY));
		permission1.setText(Html.fromHtml(getString(R.string.permission1), Html.FROM_HTML_MODE_LEGACY));
		permission2.setText(Html.fromHtml(getString(R.string.permission2), Html.FROM_HTML_MODE_LEGACY));
		permission3.setText(Html.fromHtml(getString(R.string.permission3), Html.FROM_HTML_MODE_LEGACY));
		permission4.setText(Html.fromHtml(getString(R.string.permission4), Html.FROM_HTML_MODE_LEGACY));
		permission5.setText(Html.fromHtml(getString(R.string.permission5), Html.FROM_HTML_MODE_LEGACY));
		permission6.setText(Html.fromHtml(getString(R.string.permission6), Html.FROM_HTML_MODE_LEGACY));
		privacy.setText(Html.fromHtml(getString(R.string.privacy), Html.FROM_HTML_MODE_LEGACY));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding comes after super so the fragment's view already exists when the texts are set.
		bindHelpTexts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_report:
			// requireActivity throws if the fragment is no longer attached, instead of passing
			// null to the Intent.
			startActivity(new Intent(requireActivity(), ReportTicketActivity.class));
			break;
		case R.id.button_back:
			AppLog.log("pressing back button");
			// Hands control to the activity's back handling, the same as the device back key.
			requireActivity().onBackPressed();
			break;
		default:
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_help, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only logs; the texts were already bound in onActivityCreated and are not refreshed here.
		AppLog.log("resuming help fragment");
	}
}
