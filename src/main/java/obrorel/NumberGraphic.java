/*
 * Each draw maps the number's image-space bounds through the overlay's shared matrix, so the mark
 * follows whatever scale and offset onDraw last computed. Box and label both use the one colour
 * given at construction.
 */
package obrorel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import result.ScannedNumber;

/**
 * Marks one number found on the ticket: a box around it on the overlay, with its text above. The
 * index is the number's place in the scanner's list; the mark looks the same for every place.
 */
public class NumberGraphic extends GraphicOverlay.Graphic {

    private static final float STROKE_WIDTH = 4.0f;
    private static final float TEXT_SIZE = 36.0f;

    private final ScannedNumber number;
    private final Paint rectPaint = new Paint();
    private final Paint textPaint = new Paint();

    public NumberGraphic(GraphicOverlay overlay, ScannedNumber number, int index, int color) {
        super(overlay);
        this.number = number;

        rectPaint.setColor(color);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(STROKE_WIDTH);

        textPaint.setColor(color);
        textPaint.setTextSize(TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new RectF copies the bounds, so the mapping never alters the number's own rectangle.
        RectF rect = new RectF(number.getBounds());
        getTransformationMatrix().mapRect(rect);
        canvas.drawRect(rect, rectPaint);
        // The baseline sits one stroke width above the box's top edge, so the label clears the
        // line. The text size is in canvas pixels and is not scaled by the matrix.
        canvas.drawText(number.getText(), rect.left, rect.top - STROKE_WIDTH, textPaint);
    }
}
