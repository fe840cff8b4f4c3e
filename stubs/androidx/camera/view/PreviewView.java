/**
 * Stand-in for CameraX's PreviewView: a plain FrameLayout with no camera behind it. Its frames come
 * from the caller: getBitmap answers a copy of the last frame that a test or the start's driver set with
 * {@link #setFrame(Bitmap)}, or null when none was set for the running application.
 */
package androidx.camera.view;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    private static Bitmap frame;
    private static Application frameFor;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hook for a test or the driver: the frame the camera shows now. */
    public static synchronized void setFrame(Bitmap bitmap) {
        frameFor = ActivityThread.currentApplication();
        frame = bitmap;
    }

    /**
     * Unlike CameraX, whose getBitmap must run on the main thread, this stub answers from any
     * thread.
     */
    public Bitmap getBitmap() {
        synchronized (PreviewView.class) {
            if (frame == null || frameFor != ActivityThread.currentApplication()) {
                return null;
            }
            return frame.copy(frame.getConfig(), true);
        }
    }
}
