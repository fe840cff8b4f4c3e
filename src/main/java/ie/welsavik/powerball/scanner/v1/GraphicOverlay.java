/*
 * Keeps a list of graphics under a lock and asks for a repaint through postInvalidate whenever the
 * list or the image size changes, so add, clear and setImageSourceInfo can be called from any
 * thread. onDraw rebuilds the one shared matrix from the current view and image sizes before it
 * draws each graphic, and every graphic reads that matrix through getTransformationMatrix while it
 * draws, so they all use the same scale and offset.
 */
package ie.welsavik.powerball.scanner.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview. Its graphics are placed by one transformation matrix, from
 * image coordinates to the view's.
 */
public class GraphicOverlay extends View {

    private final Matrix transformationMatrix = new Matrix();
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public Matrix getTransformationMatrix() {
            return overlay.transformationMatrix;
        }
    }

    /**
     * Removes every graphic from the overlay.
     */
    public void clear() {
        // Locking on the list keeps onDraw from iterating it while another thread changes it.
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Size of the camera images whose coordinates the graphics use. They are scaled to fill the
     * view and centred, as the preview shows the image.
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until both sizes are above zero the matrix keeps its last value, at first the identity,
        // so graphics draw in raw image coordinates; the check also avoids a division by zero.
        if (imageWidth > 0 && imageHeight > 0) {
            // The larger ratio fills the view and crops the rest. A 480x640 image in a 1080x1920
            // view gives max(2.25, 3.0) = 3.0, so the image spans 1440x1920 and is shifted by
            // (1080 - 1440) / 2 = -180 horizontally and 0 vertically.
            float scale = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
            // setScale replaces the whole matrix, so the previous frame's translation does not
            // build up.
            transformationMatrix.setScale(scale, scale);
            transformationMatrix.postTranslate((getWidth() - imageWidth * scale) / 2,
                    (getHeight() - imageHeight * scale) / 2);
        }

        synchronized (graphics) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
