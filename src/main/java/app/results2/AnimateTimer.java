/*
 * Replays the BlinkTimer's animation on its image view at each tick until the adapter reached
 * through that BlinkTimer has clicked set; finishing does nothing, so replays stop when time runs
 * out.
 */
package app.results2;

import android.os.CountDownTimer;

class AnimateTimer extends CountDownTimer
{
    final BlinkTimer blinkTimer;
    AnimateTimer(BlinkTimer blinkTimer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.blinkTimer = blinkTimer;
    }

    @Override
    public void onTick(long l) {
        if(!blinkTimer.adapter.clicked){
            blinkTimer.imageView.startAnimation(blinkTimer.animation);

        }
    }

    @Override
    public void onFinish() {
    }
}
