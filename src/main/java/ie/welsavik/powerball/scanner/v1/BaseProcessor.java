/*
 * processBitmap wraps each frame, unrotated, in an InputImage and calls the subclass's recognize.
 * The Task it returns hands either its result to onProcessResult, followed by an overlay redraw,
 * or its exception to onError. The shutdown flag is checked before a frame is submitted and again
 * in each callback, so a frame already in flight when stop is called produces no output.
 */
package ie.welsavik.powerball.scanner.v1;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

/**
 * The loop from the camera to a recogniser: each frame becomes an InputImage for the subclass's
 * recognize, whose result goes to onProcessResult with the overlay to draw on, and whose failure
 * goes to onError. Results arrive on the main thread. After stop, frames are ignored.
 */
public abstract class BaseProcessor {

    protected final Context context;
    private boolean isShutdown;

    protected BaseProcessor(Context context) {
        this.context = context;
    }

    /**
     * Runs the recogniser on one camera frame.
     */
    @SuppressWarnings("unchecked")
    public void processBitmap(Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            return;
        }

        // A rotation of 0 means the bitmap is taken as already upright.
        recognize(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object results) {
                        if (!isShutdown) {
                            onProcessResult(results, graphicOverlay);
                            // postInvalidate may be called from any thread; it schedules a redraw
                            // of what onProcessResult put on the overlay.
                            graphicOverlay.postInvalidate();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (!isShutdown) {
                            onError(e);
                        }
                    }
                });
    }

    public void stop() {
        isShutdown = true;
    }

    /**
     * A raw Task, which is why processBitmap suppresses unchecked warnings. Its result object goes
     * to onProcessResult unchanged.
     */
    protected abstract Task recognize(InputImage image);

    protected abstract void onProcessResult(Object results, GraphicOverlay graphicOverlay);

    protected abstract void onError(Exception e);
}
