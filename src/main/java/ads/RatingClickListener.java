/*
 * Click handler built in RatingDialogFragment.onCreateView that holds the dialog and its views. On
 * a click it passes all of them, plus the clicked view, to
 * RatingDialogFragment.forwardRatingClick, which applies the chosen star rating. It has no logic
 * of its own, and its fields are fixed at construction.
 */
package ads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public final class RatingClickListener implements View.OnClickListener {
    public final RatingDialogFragment dialog;
    public final RatingBar ratingBar;
    public final LinearLayout starsLayout;
    public final LinearLayout feedbackLayout;
    public final TextView titleView;
    public final View containerView;
    public final TextView subtitleView;
    public final TextView messageView;
    public final LottieAnimationView animationView;
    public final TextView actionView;
    public final TextView laterView;

    /**
     * The arguments are positional and several share the type TextView. Swapping two of them still
     * compiles but changes the wrong views.
     */
    public RatingClickListener(RatingDialogFragment dialog, RatingBar ratingBar, LinearLayout starsLayout, LinearLayout feedbackLayout, TextView titleView, View containerView, TextView subtitleView, TextView messageView, LottieAnimationView animationView, TextView actionView, TextView laterView) {
        this.dialog = dialog;
        this.ratingBar = ratingBar;
        this.starsLayout = starsLayout;
        this.feedbackLayout = feedbackLayout;
        this.titleView = titleView;
        this.containerView = containerView;
        this.subtitleView = subtitleView;
        this.messageView = messageView;
        this.animationView = animationView;
        this.actionView = actionView;
        this.laterView = laterView;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view v goes last, matching forwardRatingClick's final parameter.
        RatingDialogFragment.forwardRatingClick(this.dialog, this.ratingBar, this.starsLayout, this.feedbackLayout, this.titleView, this.containerView, this.subtitleView, this.messageView, this.animationView, this.actionView, this.laterView, v);
    }
}
