/**
 * Stand-in for the device camera behind the v1 scanner: there is no camera here. Its frames come
 * from the caller: a test or the start's driver hands one to {@link #provideFrame(Bitmap)}, and
 * every started source of the running application shows it in its preview, tells its overlay the
 * frame's size and runs its processor on it, as the camera's preview callback would. The flash is
 * a switch with no torch behind it.
 */
package camera;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ie.welsavik.powerball.scanner.v1.BaseProcessor;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;

import java.util.ArrayList;
import java.util.List;

public class CameraSource {

    private static final List<CameraSource> started = new ArrayList<>();
    private static Application startedFor;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private BaseProcessor processor;
    private ImageView previewView;
    private boolean flashOn;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    /** Hook for a test or the driver: the frame the camera sees now. */
    public static void provideFrame(Bitmap frame) {
        List<CameraSource> sources;
        synchronized (CameraSource.class) {
            sources = new ArrayList<>(started());
        }
        for (CameraSource source : sources) {
            source.deliver(frame);
        }
    }

    private static List<CameraSource> started() {
        Application app = ActivityThread.currentApplication();
        if (app != startedFor) {
            startedFor = app;
            started.clear();
        }
        return started;
    }

    /** The previous processor is stopped. */
    public synchronized void setProcessor(BaseProcessor processor) {
        if (this.processor != null) {
            this.processor.stop();
        }
        this.processor = processor;
    }

    public void start(ImageView previewView) {
        this.previewView = previewView;
        synchronized (CameraSource.class) {
            if (!started().contains(this)) {
                started().add(this);
            }
        }
    }

    public void stop() {
        synchronized (CameraSource.class) {
            started().remove(this);
        }
    }

    public void release() {
        stop();
        setProcessor(null);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void turnOnFlash() {
        flashOn = true;
    }

    public void turnOffFlash() {
        flashOn = false;
    }

    private void deliver(final Bitmap frame) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewView != null) {
                    previewView.setImageBitmap(frame);
                }
                graphicOverlay.setImageSourceInfo(frame.getWidth(), frame.getHeight());
                BaseProcessor current;
                synchronized (CameraSource.this) {
                    current = processor;
                }
                if (current != null) {
                    current.processBitmap(frame, graphicOverlay);
                }
            }
        });
    }
}
