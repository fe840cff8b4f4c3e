/*
 * Builds fake inputs for the scanner tests, queued for the next frame. detect writes a model
 * output array that puts each Box in the grid cell under its centre, and read turns strings into
 * ML Kit Text objects. useModel must run before the scanner starts, so the interpreter reports the
 * shapes that detect writes. The small helpers give fixed boxes for the game name, date, price and
 * numbered lines.
 */
package ie.welsavik.powerball.scanner.v2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import app.ocr.TicketLabels
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import org.tensorflow.lite.Interpreter
import kotlin.math.ln

/**
 * What the camera, the detection model and the OCR would deliver for one ticket: a camera frame,
 * the model's output for it (one box per field, in the model's row layout) and the text of each
 * crop, queued in the order the text extractor reads the crops.
 */
object TicketFrames {
    private const val SIZE = 160
    private const val STRIDE = 8
    private val labels = TicketLabels.allLabels()
    /**
     * There is one row per cell of three grids at strides 8, 16 and 32: 20×20 + 10×10 + 5×5 = 525
     * for SIZE 160.
     */
    private val rows = (SIZE / 8) * (SIZE / 8) + (SIZE / 16) * (SIZE / 16) + (SIZE / 32) * (SIZE / 32)

    /** A box in frame fractions: centre and size. */
    class Box(val label: String, val cx: Float, val cy: Float, val w: Float, val h: Float)

    /**
     * The input is one 160×160 RGB image; each of the 525 output rows holds x, y, w, h and a
     * confidence, then one score per label.
     */
    fun useModel() = Interpreter.setModelShapes(intArrayOf(1, SIZE, SIZE, 3), intArrayOf(1, rows, 5 + labels.size))

    /**
     * A plain white 320×320 frame; detections come from the queued output, not from these pixels.
     */
    fun frame(): Bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /** Queues the model output with these boxes for the next frame. */
    fun detect(vararg boxes: Box) {
        val attrs = 5 + labels.size
        val out = FloatArray(rows * attrs)
        for (box in boxes) {
            // The centre is measured in stride-8 cells: for a line box at cx 0.5, x = 0.5 × 160 /
            // 8 = 10.
            val x = box.cx * SIZE / STRIDE
            val y = box.cy * SIZE / STRIDE
            // Only the first, stride-8 grid is used: the row is y cell × 20 + x cell, times the
            // row width, so two boxes whose centres share a cell write the same row and the later
            // one wins.
            val row = (y.toInt() * (SIZE / STRIDE) + x.toInt()) * attrs
            // The fractional parts are offsets within the cell; sizes are written as natural logs
            // of the size in cells, so a line's width 0.6 gives ln 12.
            out[row] = x - x.toInt()
            out[row + 1] = y - y.toInt()
            out[row + 2] = ln(box.w * SIZE / STRIDE)
            out[row + 3] = ln(box.h * SIZE / STRIDE)
            out[row + 4] = 0.9f
            // The label's score is 1 at its index in TicketLabels; a label missing from that list
            // gives index -1, which writes into the confidence slot.
            out[row + 5 + labels.indexOf(box.label)] = 1f
        }
        Interpreter.queueOutput(out)
    }

    /** Queues the text read in the next crops, one crop per string, words split at spaces. */
    fun read(vararg crops: String) {
        for (crop in crops) {
            // Each word becomes an element 24 px wide at 30 px steps along one row, with
            // confidence 0.9.
            val words = crop.split(" ").mapIndexed { i, word ->
                Text.Element(word, Rect(i * 30, 0, i * 30 + 24, 20), 0f, 0.9f, "en")
            }
            // Each crop becomes one Text holding one block with one line.
            TextRecognition.queueText(Text(listOf(Text.TextBlock(listOf(Text.Line(words))))))
        }
    }

    fun game(label: String) = Box(label, 0.5f, 0.1f, 0.4f, 0.06f)
    fun drawDate() = Box("DrawDate", 0.5f, 0.2f, 0.5f, 0.05f)
    fun price() = Box("Price", 0.7f, 0.85f, 0.2f, 0.05f)
    /**
     * Each line index moves 0.06 lower: line(0) sits at cy 0.4 and line(1) at 0.46.
     */
    fun line(n: Int) = Box("Line", 0.5f, 0.4f + 0.06f * n, 0.6f, 0.04f)
}
