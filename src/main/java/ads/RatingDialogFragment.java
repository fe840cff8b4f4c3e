/*
 * Shows a rating dialog. onCreateDialog builds it from onCreateView, which wires "later" to close
 * the dialog and puts a RatingClickListener on the title. A title click logs the bar's rating to
 * analytics, stores false under "show_rate_dialog_again" and swaps the layout. With 4 stars or
 * more, the later button opens the app's store page. With fewer stars above zero, it starts a
 * feedback email. Failures to show the dialog, open the store or send the email are swallowed.
 */
package ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import ie.welsavik.powerball.R;

import ie.welsavik.powerball.activities.MainFragmentActivity;

import app.prefs.AppPrefs;

import logging.AppLog;

public class RatingDialogFragment extends DialogFragment {
    public int ratingCount = 0;

    /**
     * Static bridge through which RatingClickListener reaches the private applyRating.
     */
    public static void forwardRatingClick(RatingDialogFragment fragment, RatingBar ratingBar, LinearLayout starsLayout, LinearLayout feedbackLayout, TextView titleView, View containerView, TextView subtitleView, TextView messageView, LottieAnimationView animationView, TextView actionView, TextView laterView, View it) {
        fragment.applyRating(ratingBar, starsLayout, feedbackLayout, titleView, containerView, subtitleView, messageView, animationView, actionView, laterView, it);
    }

    public static int dpToPx(Context context, int dp) {
        // With dp 35 and density 2.75: 96.25 rounds to 96 px.
        return Math.round(((float) dp) * context.getResources().getDisplayMetrics().density);
    }

    private void onLaterClicked(View view) {
        PreferenceManager.getDefaultSharedPreferences(this.requireContext()).edit().putBoolean("show_rate_dialog_again", false).apply();
        this.dismiss();
    }

    private void onRateOnStoreClicked(float rating, Bundle bundle, View view) {
        this.openPlayStore();
        // The event name embeds the float, so 5 stars logs "rating_given_5.0_playstore". It reuses
        // the bundle holding "stars".
        MainFragmentActivity.analytics.logEvent("rating_given_" + rating + "_playstore", bundle);
        this.dismiss();
    }

    private void onFeedbackClicked(View view) {
        this.sendFeedbackEmail();
        this.dismiss();
    }

    private void applyRating(RatingBar ratingBar, LinearLayout starsLayout, LinearLayout feedbackLayout, TextView titleView, View containerView, TextView subtitleView, TextView messageView, LottieAnimationView animationView, TextView actionView, TextView laterView, View it) {
        float rating = ratingBar.getRating();
        Bundle bundle = new Bundle();
        bundle.putFloat("stars", rating);
        // The rating is logged and the preference is cleared on every title click, even with 0
        // stars.
        MainFragmentActivity.analytics.logEvent("rating_given_" + rating, bundle);

        PreferenceManager.getDefaultSharedPreferences(this.requireContext()).edit().putBoolean("show_rate_dialog_again", false).apply();

        // A 0 rating leaves the layout unchanged, so the dialog keeps showing the stars.
        if (rating > 0.0f) {
            starsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.bottomMargin = dpToPx(containerView.getContext(), 35);
            titleView.setLayoutParams(params);
        }

        // 4.0 and above takes the store branch. For example, 3.5 falls to the feedback branch.
        if (rating >= 4.0f) {
            subtitleView.setText(containerView.getContext().getString(R.string.dialog_sure));
            messageView.setText(containerView.getContext().getString(R.string.not_now));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animationView.getLayoutParams();
            params.height = containerView.getContext().getResources().getDimensionPixelSize(R.dimen.rating_animation_height);
            params.width = containerView.getContext().getResources().getDimensionPixelSize(R.dimen.rating_animation_width);
            animationView.setAnimation(R.raw.rating_thanks);
            animationView.playAnimation();

            actionView.setText(containerView.getContext().getString(R.string.thanks));
            titleView.setText(containerView.getContext().getString(R.string.rating_request));

            // laterView keeps its current text, but its listener is replaced. "later" no longer
            // runs onLaterClicked. It opens the store and logs with the captured rating and
            // bundle.
            laterView.setOnClickListener(view -> RatingDialogFragment.this.onRateOnStoreClicked(rating, bundle, view));
        } else if (rating > 0.0f) {
            actionView.setText(containerView.getContext().getString(R.string.thanks));
            titleView.setText(containerView.getContext().getString(R.string.feedback_request));
            laterView.setText(R.string.dialog_feedback);
            // In this branch the later button is relabelled and now sends feedback instead of
            // dismissing.
            laterView.setOnClickListener(view -> RatingDialogFragment.this.onFeedbackClicked(view));
        }
    }

    private void openPlayStore() {
        try {
            String appPackageName = this.requireActivity().getPackageName();
            // The market: scheme is tried first. If no activity handles it, the https store page
            // is opened. Other failures, such as requireActivity on a detached fragment, are
            // swallowed by the outer catch.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                this.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                ));
            }
        } catch (Exception ignored) {
        }
    }

    private void sendFeedbackEmail() {
        try {
            // If the package lookup fails, version stays null and appears as "null" in the
            // message.
            String version = null;
            try {
                PackageInfo pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.log(e.toString());
            }

            String subject = String.format(this.getResources().getString(R.string.subject_email), this.getResources().getString(R.string.app_name));
            // When AppPrefs reports the alternate app, the pro name replaces the app name in the
            // subject.
            if (AppPrefs.isAlternateApp(this.getActivity()))
                subject = String.format(this.getResources().getString(R.string.subject_email), this.getResources().getString(R.string.app_name_pro));

            String message = "Diagnostic Information" + "\n";
            message += "Android OS Version: ";
            message += Build.VERSION.RELEASE + "\n";
            message += "Device Model: ";
            message += Build.MODEL + "\n";

            message += "App Version: ";
            message += version + "\n\n";
            message += this.getResources().getString(R.string.feedback_instructions) + "\n\n";

            // The mailto: selector limits the chooser to email apps, while the ACTION_SEND intent
            // carries the address, subject and text.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            emailIntent.setSelector(selectorIntent);

            this.startActivity(Intent.createChooser(emailIntent, "feedback@mail.example"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Always returns 0. Exceptions are swallowed here and also inside show.
     */
    public static int showSafely(FragmentManager fragmentManager, Context context) {
        try {
            RatingDialogFragment.show(fragmentManager, context);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static void show(FragmentManager fragmentManager, Context context) {
        try {
            new RatingDialogFragment().show(fragmentManager, "RatingDialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.requireActivity());
        // onCreateView is called directly with a null container, so the inflated view is owned by
        // the builder. ColorDrawable(0) makes the dialog background fully transparent.
        View dialogView = this.onCreateView(this.getLayoutInflater(), null, savedInstanceState);
        dialogBuilder.setView(dialogView).setBackground(new ColorDrawable(0));
        return dialogBuilder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        TextView laterView = view.findViewById(R.id.btnLater);
        laterView.setOnClickListener(v -> RatingDialogFragment.this.onLaterClicked(v));

        RatingBar ratingBar = view.findViewById(R.id.rbStars);
        TextView titleView = view.findViewById(R.id.rating_title);
        LinearLayout starsLayout = view.findViewById(R.id.stars);
        LinearLayout feedbackLayout = view.findViewById(R.id.feedback);
        TextView actionView = view.findViewById(R.id.feedbackView);
        TextView subtitleView = view.findViewById(R.id.rating_subtitle);
        TextView messageView = view.findViewById(R.id.rating_message);
        LottieAnimationView animationView = view.findViewById(R.id.icon);

        titleView.setOnClickListener(new RatingClickListener(this, ratingBar, starsLayout, feedbackLayout, titleView, view, subtitleView, messageView, animationView, actionView, laterView));

        actionView.setText(String.format(view.getContext().getString(R.string.dialog_five_star_title)));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.getDialog() != null) {
            // Clears the dialog's dismiss message when the fragment's view is destroyed.
            this.getDialog().setDismissMessage(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Touches outside the dialog do not cancel it. Other ways of cancelling are left as
            // they are.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
