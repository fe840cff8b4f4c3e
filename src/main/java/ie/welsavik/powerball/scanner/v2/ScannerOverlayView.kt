/*
 * Dims the whole view and cuts a transparent rounded window in its centre, 90% of the width and
 * 65% of the height, then outlines that window with a border stroke. onDraw does the dimming and
 * the cutout. drawHighlightedLines draws the border using the corner radius that onDraw stores in
 * a field, so onDraw must set it first.
 */
package ie.welsavik.powerball.scanner.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ie.welsavik.powerball.R

class ScannerOverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var cornerRadius = 0f

    private val overlayColor = Color.parseColor("#88000000") // Semi-transparent black
    private val backgroundPaint = Paint().apply {
        color = overlayColor
        isAntiAlias = true
    }

    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }

    private val highlightPaint = Paint().apply {
        color = Color.parseColor("#44FF0000") // Semi-transparent red
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.scanner_border)
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }

    init {
        // A hardware layer gives the view its own buffer, so the CLEAR cutout erases only this
        // view's dim fill and lets the content beneath show through.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Fills everything first; the cutout below removes part of this fill.
        canvas.drawPaint(backgroundPaint)

        // Halves use integer division; for a 1080 by 1920 view the window spans x 54 to 1026 and y
        // 336 to 1584.
        val centerX = width / 2
        val centerY = height / 2
        val rectWidth = width * 0.90f
        val rectHeight = height * 0.65f
        cornerRadius = 30f // Rounded corners

        // Define the spot rectangle
        val spotRect = RectF(
            centerX - rectWidth / 2,
            centerY - rectHeight / 2,
            centerX + rectWidth / 2,
            centerY + rectHeight / 2
        )

        // Cut out the spot in the overlay
        canvas.drawRoundRect(spotRect, cornerRadius, cornerRadius, clearPaint)

        // Draw a border around the spot
        drawHighlightedLines(canvas, spotRect, rectHeight)
    }

    private fun drawHighlightedLines(canvas: Canvas, spotRect: RectF, rectHeight: Float) {
        val lineHeight = rectHeight / 15
        val padding = 20

        val line1 = RectF(
            spotRect.left + padding,
            spotRect.top + rectHeight * 0.2f,
            spotRect.right - padding,
            spotRect.top + rectHeight * 0.2f + lineHeight
        )

        // Drawn after the cutout so the border stays visible on top of the cleared edge.
        canvas.drawRoundRect(spotRect, cornerRadius, cornerRadius, strokePaint)

        val gridWidth = spotRect.width()
        val gridPaint = Paint().apply {
            color = Color.argb(20, 0, 100, 200) // Soft blue grid
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 5f
        }

    }
}
