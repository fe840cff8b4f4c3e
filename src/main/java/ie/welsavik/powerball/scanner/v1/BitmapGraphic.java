package ie.welsavik.powerball.scanner.v1;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Overlay graphic that draws one fixed bitmap, placed and scaled by the overlay's transformation
 * matrix.
 */
public class BitmapGraphic extends GraphicOverlay.Graphic {

    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    /**
     * Draws the bitmap on the supplied canvas using the overlay's transformation matrix.
     *
     * @param canvas drawing canvas
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
