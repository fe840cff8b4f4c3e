package app.results2;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Replays the blink animation on each tick until any reveal click on the adapter sets revealed.
 * Built with a SavedLinesAdapter instead, it waits its full duration doing nothing on ticks, then
 * hands over to an AnimateTimer that replays the blink animation.
 */
class BlinkTimer extends CountDownTimer {

    final AnimationDelayTimer timer;
    final SavedLinesAdapter adapter;
    final ImageView imageView;
    final Animation animation;

    BlinkTimer(AnimationDelayTimer timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.timer = timer;
        this.adapter = null;
        this.imageView = null;
        this.animation = null;
    }

    BlinkTimer(SavedLinesAdapter adapter, long millisInFuture, long countDownInterval, ImageView imageView , Animation animation) {
        super(millisInFuture, countDownInterval);
        this.timer = null;
        this.adapter = adapter;
        this.imageView = imageView;
        this.animation=animation;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // keep blinking until the result has been revealed
        if (timer != null && !timer.adapter.revealed) {
         timer.view.startAnimation(timer.animation);
     }
    }

    @Override
    public void onFinish() {
        if (adapter != null) {
            AnimateTimer animateTimer = new AnimateTimer(this, 12000, 4000);
            animateTimer.start();
        }
    }
}
