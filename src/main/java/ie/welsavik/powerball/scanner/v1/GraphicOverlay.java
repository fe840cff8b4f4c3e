package ie.welsavik.powerball.scanner.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view drawn over the camera preview. Its graphics are placed by one transformation matrix, from
 * image coordinates to the view's.
 */
public class GraphicOverlay extends View {

    private final Matrix transformationMatrix = new Matrix();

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
}
