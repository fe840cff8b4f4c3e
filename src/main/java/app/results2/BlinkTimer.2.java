package app.results2;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Waits its full duration doing nothing on ticks, then hands over to an AnimateTimer that replays
 * the blink animation.
 */
class BlinkTimer extends CountDownTimer
{
    final SavedLinesAdapter adapter;
    final ImageView imageView;
    final Animation animation;

    BlinkTimer(SavedLinesAdapter adapter, long millisInFuture, long countDownInterval, ImageView imageView , Animation animation) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.imageView = imageView;
        this.animation=animation;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {

       AnimateTimer animateTimer = new AnimateTimer(this, 12000, 4000);
       animateTimer.start();
    }

}
