/*
 * Holds one full-size ImageView as its bottom child and hands it to a CameraSource, which draws
 * the camera frames into it. The source is kept from start so that stop can reach it; calling stop
 * before any start does nothing.
 */
package ie.welsavik.powerball.scanner.v1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import camera.CameraSource;

import java.io.IOException;

/**
 * Shows the camera's frames under the overlay that the layout places inside it.
 */
public class CameraSourcePreview extends FrameLayout {

    private final ImageView frameView;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        // CENTER_CROP fills the view and crops the overflow, the same scale-to-fill and centring
        // that GraphicOverlay builds into its matrix, so the drawn boxes line up with the picture
        // underneath.
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The frames go below the overlay children that the layout adds.
        addView(frameView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the camera source, drawing its frames here and its results on the overlay.
     */
    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start(frameView);
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
