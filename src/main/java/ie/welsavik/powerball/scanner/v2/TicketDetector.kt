/*
 * Runs a TensorFlow Lite object detector over ticket images and reports the regions it finds to
 * two listeners. detect scales a bitmap to the model's input size and runs the interpreter. It
 * then hands the flat output to parseDetections, which decodes grid offsets into pixel boxes,
 * normalises corners, keeps the best class per row, applies confidence thresholds and per-label
 * selection, and drops overlapping boxes. The interpreter and shape fields are filled by
 * loadModel, which detect calls when no interpreter is set; clearInterpreter closes it, so the
 * next detect reloads it. A one-permit semaphore lets one detection run at a time, and overlapping
 * calls are skipped rather than queued.
 */
package ie.welsavik.powerball.scanner.v2

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import app.ocr.BoundingBox
import app.ocr.TicketLabels
import app.ticket.ScannedTicket
import java.io.IOException
import java.util.concurrent.Semaphore
import kotlin.math.exp
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.common.FileUtil
import org.tensorflow.lite.support.common.ops.CastOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer
import logging.AppLog

/**
 * On success both listeners receive the same boxes, timing and frame; only detectorListener is
 * told when nothing was found.
 */
class TicketDetector(
    private val context: Context,
    private val detectorListener: DetectionListener,
    private val textExtractorListener: DetectionListener
) {
    /**
     * Null until loadModel succeeds and again after clearInterpreter; detect treats null as a cue
     * to load.
     */
    private var interpreter: Interpreter? = null
    /**
     * The shape values stay 0 until loadModel reads the tensors, and detect returns without
     * inference while any of them is 0.
     */
    private var inputWidth = 0
    private var inputHeight = 0
    /**
     * Number of class scores per output row: the row length minus five leading values, four box
     * values and an objectness score.
     */
    private var classCount = 0
    private var anchorCount = 0
    private var labels = mutableListOf<String>()
    /**
     * Single permit taken with tryAcquire, so a second concurrent detect returns at once instead
     * of waiting.
     */
    private val inferenceSemaphore = Semaphore(1)

    companion object {
        private val inputType = DataType.FLOAT32
        private val outputType = inputType
    }

    // IoU threshold for overlap suppression
    private val iouThreshold = 0.25f

    /**
     * Both callbacks are invoked synchronously, on the thread that called detect.
     */
    interface DetectionListener {
        fun onDetected(boxes: List<BoundingBox>, elapsedMs: Long, frame: Bitmap, fileName: String,
                       scannedTicket: ScannedTicket)
        fun onNoDetection()
    }

    fun loadModel() {
        try {
            // An IOException leaves interpreter unassigned and returns before any shape field is
            // touched.
            val modelBuffer = FileUtil.loadMappedFile(context, "may19.tflite")
            val options = Interpreter.Options().apply {
                setNumThreads(4) // Set number of threads
            }
            interpreter = Interpreter(modelBuffer, options)
        } catch (e: IOException) {
            Log.e("Detector", "Failed to load model: ${e.message}")
            return
        }

        val inputShape = interpreter?.getInputTensor(0)?.shape()
        val outputShape = interpreter?.getOutputTensor(0)?.shape() ?: return

        // Index 1 of the input shape is used as width and index 2 as height; 640 is the fallback
        // when the input shape cannot be read.
        inputWidth = inputShape?.get(1) ?: 640
        inputHeight = inputShape?.get(2) ?: 640
        // For an output shape of [1, 8400, 15] this gives 10 classes and 8400 rows.
        classCount = outputShape[2] - 5
        anchorCount = outputShape[1]
        labels = TicketLabels.allLabels().toMutableList()
    }

    /**
     * Only casts pixel values to float; no scaling or normalisation is applied, so the model sees
     * the raw channel values.
     */
    private val imageProcessor = ImageProcessor.Builder()
        .add(CastOp(inputType))
        .build()

    fun detect(frame: Bitmap, fileName: String, scannedTicket: ScannedTicket) {
        var acquired = false
        try {
            acquired = inferenceSemaphore.tryAcquire()
            if (!acquired) {
                AppLog.debug("Skipping detection, already in progress")
                return
            }

            if (interpreter == null) {
                AppLog.warn("Interpreter was null, setting up")
                loadModel()
            }

            // A failed load leaves one of these checks true, so the call ends without notifying
            // either listener.
            if (interpreter == null || inputWidth == 0 || inputHeight == 0 || classCount == 0 || anchorCount == 0) return

            // The start mark is taken before scaling, so elapsedTime covers resizing and
            // preprocessing as well as the interpreter run.
            val inferenceTime = SystemClock.uptimeMillis()

            // Scaled without filtering and without keeping the aspect ratio.
            val resized = Bitmap.createScaledBitmap(frame, inputWidth, inputHeight, false)
            val image = TensorImage.fromBitmap(resized)
            val processedImage = imageProcessor.process(image)

            val inputBuffer = TensorBuffer.createFixedSize(intArrayOf(1, inputHeight, inputWidth, 3), inputType).apply {
                loadBuffer(processedImage.buffer)
            }
            val outputBuffer = TensorBuffer.createFixedSize(intArrayOf(1, anchorCount, classCount + 5), outputType)

            interpreter?.run(inputBuffer.buffer, outputBuffer.buffer)

            val elapsedTime = SystemClock.uptimeMillis() - inferenceTime

            val output = outputBuffer.floatArray
            val boxes = parseDetections(output)

            // textExtractorListener is called only when there are detections, and after
            // detectorListener.
            if (boxes == null) {
                detectorListener.onNoDetection()
            } else {
                detectorListener.onDetected(boxes, elapsedTime, frame, fileName, scannedTicket)
                textExtractorListener.onDetected(boxes, elapsedTime, frame, fileName, scannedTicket)
            }

        } finally {
            // Only the call that got the permit releases it, so a skipped call cannot free a
            // permit held by a running one.
            if (acquired) {
                inferenceSemaphore.release()
            }
        }
    }

    fun clearInterpreter() {
        interpreter?.close()
        interpreter = null
        AppLog.info("Interpreter cleared and set to null")
    }


    /**
     * Expects decoded pixel rows and returns eight values each: corners divided by the input size,
     * then the unchanged pixel center and size. Example: center x 320, width 64, inputWidth 640
     * gives x1 0.45 and x2 0.55.
     */
    fun xywhToXyxy(input: Array<FloatArray>): Array<FloatArray> {
        return input.map { (centerX, centerY, width, height) ->
            val halfW = width / 2f
            val halfH = height / 2f
            floatArrayOf(
                (centerX - halfW) / inputWidth,
                (centerY - halfH) / inputHeight,
                (centerX + halfW) / inputWidth,
                (centerY + halfH) / inputHeight,
                centerX,
                centerY,
                width,
                height
            )
        }.toTypedArray()
    }

    /**
     * Multiplies each class score by the objectness at index 4 and keeps the highest, returning
     * [score, class index]. Example: objectness 0.8 with class scores 0.5 and 0.9 gives 0.4 and
     * 0.72, so the result is [0.72, 1].
     */
    fun pickBestClass(input: Array<FloatArray>, numAttrs: Int): Array<FloatArray> {
        return input.map { row ->
            val confidence = row[4]
            val classScores = row.copyOfRange(5, numAttrs)
            val scaledScores = classScores.map { it * confidence }
            // Stays at -1 when no score exceeds Float.MIN_VALUE
            var maxScore = Float.MIN_VALUE
            var clsIndex = -1
            for (k in 0 until scaledScores.size) {
                if (scaledScores[k] > maxScore) {
                    maxScore = scaledScores[k]
                    clsIndex = k
                }
            }
            floatArrayOf(maxScore, clsIndex.toFloat())
        }.toTypedArray()
    }

    /**
     * Returns null rather than an empty list when nothing survives, which detect turns into
     * onNoDetection.
     */
    private fun parseDetections(fs: FloatArray): List<BoundingBox>? {
        val boxes = mutableListOf<BoundingBox>()

        val numAttrs: Int = classCount + 5
        println("array size: ${fs.size}")
        // Splits the flat output into rows of classCount + 5 values; decodeOutputs rewrites these
        // rows in place, and both following steps read the decoded values.
        val rows = fs.asList().chunked(numAttrs)
            .map { it.toFloatArray() }.toTypedArray()
        val decodedOutputs = decodeOutputs(rows, Pair(inputWidth, inputHeight))
        val boxesXyxy = xywhToXyxy(decodedOutputs)
        val bestClasses = pickBestClass(decodedOutputs, numAttrs)

        for (j in boxesXyxy.indices) {
            val box = boxesXyxy[j]
            // A box with any normalised corner outside 0..1, reaching past the image, is dropped
            // before class checks.
            if (box[0] < 0 || box[0] > 1 || box[1] < 0 || box[1] > 1 ||
                box[2] < 0 || box[2] > 1 || box[3] < 0 || box[3] > 1
            ) continue

            val clsIndex = bestClasses[j][1].toInt()
            if (clsIndex >= 0 && clsIndex < labels.size) {
                val className = labels[clsIndex]
                val maxScore = bestClasses[j][0]
                // Line boxes need a higher combined score; the comparison is strict, so a score of
                // exactly 0.6 is rejected.
                val minConfidence = if (className == "Line") 0.6f else 0.4f
                if (maxScore > minConfidence) {
                    AppLog.debug("Adding box: $className, Confidence: $maxScore, X1: ${box[0]}, Y1: ${box[1]}, Width: ${box[6]}, Height: ${box[7]}")
                    // Corners are normalised and the center stays in pixels, while width and
                    // height are divided by the input size so computeIoU can use them alongside
                    // the normalised corners.
                    boxes.add(
                        BoundingBox(
                            box[0], box[1], box[2], box[3], box[4], box[5], box[6] / inputWidth, box[7] / inputHeight, maxScore,
                            clsIndex, className
                        )
                    )
                }
            } else if (j == 1) {
                AppLog.debug("Invalid clsIndex: $clsIndex for box at index $j with maxScore ${bestClasses[j][0]}")
            }
        }

        // Keep only the most confident box among the special labels
        var filteredBoxes: List<BoundingBox> = boxes
        if (boxes.isNotEmpty()) {
            val specialNumbers = boxes.filter { it.className in TicketLabels.specialLabels() }
            val bestSpecialNumber = specialNumbers.maxByOrNull { it.confidence }
            // Since the State boxes are first filtered to names containing State, the groupBy
            // yields one group and only the single most confident State box remains. All Line and
            // DrawDate boxes are kept, and every other class keeps its best box. The order of this
            // list does not matter because suppressOverlaps re-sorts it.
            filteredBoxes =
                (bestSpecialNumber?.let { listOf(it) } ?: emptyList()) +  // Add the best special number
                        boxes.filter { it.className.contains("State") }
                            .groupBy { it.className.contains("State") }  // Group by including/excluding "State"
                            .mapNotNull { (_, group) -> group.maxByOrNull { it.confidence } } +  // Select best box from each group
                        boxes.filter { it.className == "Line" } +  // Keep all "Line" boxes
                        boxes.filter { it.className == "DrawDate" }
                            .sortedByDescending { it.confidence } +
                        boxes.filter {
                            it.className != "Line" &&
                                    it.className !in TicketLabels.specialLabels() &&
                                    it.className != "DrawDate" &&
                                    !it.className.contains("State")
                        }
                            .groupBy { it.className }  // Group by class name
                            .mapNotNull { (_, group) -> group.maxByOrNull { it.confidence } }  // Select best box from each group by classname which may contain more than once

            // Suppression runs across all classes, so a box of one label can be removed by a more
            // confident overlapping box of another.
            filteredBoxes = suppressOverlaps(filteredBoxes)
        }

        return if (filteredBoxes.isNotEmpty()) filteredBoxes else null
    }

    /**
     * Greedy suppression: the most confident remaining box is kept and every box whose IoU with it
     * is at least iouThreshold is discarded; the result is in descending confidence.
     */
    private fun suppressOverlaps(boxes: List<BoundingBox>): List<BoundingBox> {
        val sorted = boxes.sortedByDescending { it.confidence }.toMutableList()
        val result = mutableListOf<BoundingBox>()

        while (sorted.isNotEmpty()) {
            val topBox = sorted.first()
            result.add(topBox)
            // Removing topBox explicitly matters when its area is zero: its IoU with itself is
            // then NaN, removeAll would keep it, and the loop would never end.
            sorted.remove(topBox)
            sorted.removeAll { computeIoU(topBox, it) >= iouThreshold }
        }

        result.forEach { box ->
            AppLog.debug("Class: ${box.className}, Confidence: ${box.confidence}, X1: ${box.x1}, Y1: ${box.y1}, Width: ${box.width}, Height: ${box.height}")
        }

        return result
    }

    /**
     * Intersection comes from the corners but the areas from width and height, so both must be in
     * the same normalised units. Example: (0,0)-(0.2,0.2) and (0.1,0.1)-(0.3,0.3) overlap by 0.01
     * over a union of 0.07, an IoU near 0.14, so both stay. A zero union yields NaN, which never
     * passes the >= test.
     */
    private fun computeIoU(box1: BoundingBox, box2: BoundingBox): Float {
        val x1 = maxOf(box1.x1, box2.x1)
        val y1 = maxOf(box1.y1, box2.y1)
        val x2 = minOf(box1.x2, box2.x2)
        val y2 = minOf(box1.y2, box2.y2)

        val intersection = maxOf(0f, x2 - x1) * maxOf(0f, y2 - y1)
        val area1 = box1.width * box1.height
        val area2 = box2.width * box2.height
        return intersection / (area1 + area2 - intersection)
    }

    /**
     * Turns grid-relative predictions into pixel centers and sizes, mutating outputs in place and
     * returning the same array. For a 640 by 640 input the grids are 80, 40 and 20 cells wide,
     * 8400 cells in all, and row i is decoded with cell i.
     */
    fun decodeOutputs(outputs: Array<FloatArray>, imgSize: Pair<Int, Int>, useStride64: Boolean = false): Array<FloatArray> {
        val strides = if (!useStride64) arrayOf(8, 16, 32) else arrayOf(8, 16, 32, 64)
        val wList = strides.map { imgSize.first / it }
        val hList = strides.map { imgSize.second / it }
        val gridCoords = mutableListOf<FloatArray>()
        val gridSizes = mutableListOf<FloatArray>()

        for (i in strides.indices) {
            val stride = strides[i]
            val wCount = wList[i]
            val hCount = hList[i]
            for (xIdx in 0 until wCount) {
                for (yIdx in 0 until hCount) {
                    // The inner loop index is stored first and added to the x value, so within
                    // each stride that coordinate changes fastest from row to row.
                    gridCoords.add(floatArrayOf(yIdx.toFloat(), xIdx.toFloat()))
                    gridSizes.add(floatArrayOf(stride.toFloat(), stride.toFloat()))
                }
            }
        }

        val coordsArray = gridCoords.toTypedArray()
        val sizesArray = gridSizes.toTypedArray()

        for (i in outputs.indices) {
            // Rows beyond the cell count are left as the model produced them.
            if (i < coordsArray.size && i < sizesArray.size) {
                // Example: stride 8, cell coordinate 3 and raw value 0.5 give (0.5 + 3) * 8 = 28
                // pixels.
                outputs[i][0] = (outputs[i][0] + coordsArray[i][0]) * sizesArray[i][0]
                outputs[i][1] = (outputs[i][1] + coordsArray[i][1]) * sizesArray[i][1]
                if (outputs[i].size > 3) {
                    // Sizes are the exponential of the raw value times the stride; a raw 0 at
                    // stride 8 gives 8 pixels.
                    outputs[i][2] = exp(outputs[i][2]) * sizesArray[i][0]
                    outputs[i][3] = exp(outputs[i][3]) * sizesArray[i][1]
                }
            }
        }
        return outputs
    }
}
