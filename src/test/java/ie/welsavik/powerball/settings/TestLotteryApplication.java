/*
 * Runs the app's usual onCreate, then points DrawSettings' static context field at the current
 * Application through reflection, after the app's own start-up.
 */
package ie.welsavik.powerball.settings;

import app.prefs.DrawSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app under Robolectric, which makes a new Application for each test: DrawSettings keeps the
 * context it first saw for the app's life, so it is pointed at each new one.
 */
public class TestLotteryApplication extends LotteryApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ReflectionHelpers.setStaticField(DrawSettings.class, "context", this);
    }
}
