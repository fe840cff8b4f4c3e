package app.results2;

import android.os.CountDownTimer;

/**
 * Replays the blink animation on each tick until any reveal click on the adapter sets revealed.
 */
class BlinkTimer extends CountDownTimer {

    final AnimationDelayTimer timer;

    BlinkTimer(AnimationDelayTimer timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.timer = timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // keep blinking until the result has been revealed
        if (!timer.adapter.revealed) {
         timer.view.startAnimation(timer.animation);
     }
    }

    @Override
    public void onFinish() {
    }
}
