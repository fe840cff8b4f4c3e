/*
 * Only the choice of context differs from Toast.makeText; resId must name a string resource, and
 * duration is passed through unchanged as LENGTH_SHORT or LENGTH_LONG.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from string resources.
 */
public abstract class ToastHelper {

    /**
     * With appContext the toast is made on the application's context, so it stays up after the
     * screen that shows it finishes. The caller shows it.
     */
    public static Toast makeToast(Context context, int resId, int duration, boolean appContext) {
        return Toast.makeText(appContext ? context.getApplicationContext() : context, resId, duration);
    }
}
