/*
 * Draws one translucent rounded rectangle that encloses every detection labelled "Line", on top of
 * whatever the superclass draws. Callers pass detections to setResults, which replaces the stored
 * list and requests a redraw. draw then filters the boxes, merges them into one span and paints
 * that span twice, once filled and once outlined. Box coordinates are multiplied by the view's
 * width and height, so they are expected as fractions of the view size.
 */
package ie.welsavik.powerball.scanner.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ie.welsavik.powerball.R
import app.ocr.BoundingBox
import kotlin.math.max
import kotlin.math.min

class OverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Replaced wholesale by setResults; it starts empty, so nothing is drawn before the first
     * results arrive.
     */
    private var boundingBoxes: List<BoundingBox> = listOf()
    private val boxPaint = Paint()
    private val shadowPaint = Paint()
    private val redPaint = Paint()
    private val textPaint = Paint()
    private var colors: MutableMap<String, Int> = mutableMapOf()
    private val bounds = Rect()
    private var scaleFactor = 1.2f

    init {
        initPaints()
    }

    private fun initPaints() {
        shadowPaint.color = Color.BLACK
        shadowPaint.alpha = 128
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.textSize = 20f

        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = 20f

        boxPaint.strokeWidth = 5f
        boxPaint.style = Paint.Style.FILL_AND_STROKE
        boxPaint.isAntiAlias = true

        redPaint.color = Color.RED
        redPaint.alpha = 128
        redPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val classColors = mapOf(
            "Line" to ContextCompat.getColor(context, R.color.scan_color_line),
            "Price" to ContextCompat.getColor(context, R.color.scan_color_price),
            "NumberOfDraws" to ContextCompat.getColor(context, R.color.scan_color_num_draws),
            "DrawDate" to ContextCompat.getColor(context, R.color.scan_color_draw_date),
            "Multiplier" to ContextCompat.getColor(context, R.color.scan_color_multiplier),
            "Powerball" to ContextCompat.getColor(context, R.color.scan_color_powerball),
            "MegaMillion" to ContextCompat.getColor(context, R.color.scan_color_megamillions)
        )

        // Detections of any other class are ignored, and when there are no lines the method
        // returns after the superclass has drawn.
        val filteredBoxes = boundingBoxes.filter { it.className == "Line" }

        if (filteredBoxes.isEmpty()) {
            return
        }

        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = Float.MIN_VALUE
        var maxY = Float.MIN_VALUE

        // Compute the overall bounding box
        for (box in filteredBoxes) {
            // The left edge is pulled in to 60% and the right edge pushed out to 110%, which
            // widens the area; with width 1000, x1 0.2 and x2 0.8 give 120 and 880.
            minX = min(minX, box.x1 * width * 0.60f)
            minY = min(minY, box.y1 * height)
            maxX = max(maxX, box.x2 * width * 1.10f)
            maxY = max(maxY, box.y2 * height)
        }

        // Set a fixed color for the merged box, with a default if not found
        val color = classColors["Line"] ?: ContextCompat.getColor(context, R.color.primary_light_green)
        boxPaint.color = color
        // Alpha is set after the color because assigning a color also replaces the paint's alpha.
        boxPaint.alpha = 40 // Making it transparent

        // Draw filled rounded rectangle
        boxPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(minX, minY, maxX, maxY, 12f, 12f, boxPaint)

        // Draw outline with higher alpha
        boxPaint.alpha = 130
        boxPaint.style = Paint.Style.STROKE
        // The same paint is reused, so its style and alpha stay at STROKE and 130 until the next
        // draw resets them.
        canvas.drawRoundRect(minX, minY, maxX, maxY, 12f, 12f, boxPaint)
    }

    fun setResults(boundingBoxes: List<BoundingBox>) {
        this.boundingBoxes = boundingBoxes
        invalidate()
    }
}
