/*
 * Holds off the blink: ticks do nothing, and when the countdown ends it starts a BlinkTimer that
 * reads this timer's view, animation and adapter.revealed flag.
 */
package app.results2;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.widget.ImageView;

class AnimationDelayTimer extends CountDownTimer {

    final Animation animation;
    final ImageView view;
    final ResultsAdapter adapter;

    AnimationDelayTimer(ResultsAdapter adapter, long millisInFuture, long countDownInterval, ImageView view, Animation animation) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Runs 12 s with 4 s ticks, and each tick stops replaying once the result is revealed.
        BlinkTimer blinkTimer = new BlinkTimer(this,12000,4000);
        blinkTimer.start();
    }
}
