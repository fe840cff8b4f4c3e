/*
 * Runs ML Kit Latin text recognition on an image and hands the callback filtered text plus an
 * average confidence. recognizeText picks a confidence threshold, then filterElements walks
 * blocks, lines and elements twice: first to gather bounding-box sizes for medians, then to drop
 * elements by box, angle, confidence and, for "Line", width. averageConfidence reuses the same
 * threshold on the unfiltered result. A failure reaches the callback as empty text with 0.0, and
 * the recognizer is closed when the task completes either way.
 */
package app.ocr

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import logging.AppLog

/**
 * Filters raw ML Kit text into lines and computes statistics (median width/height,
 * average confidence), and wraps text recognition. The filtering/string-building is
 * order-preserving (outer loop over blocks, middle over lines, inner over elements) —
 * the order affects the resulting text.
 */
class VisionTextProcessor(private val config: StateConfig) {

    /**
     * The failure path gives the callback the same shape as success, so callers must treat empty
     * text with 0.0 as "nothing recognized".
     */
    private fun reportFailure(callback: (String, Double) -> Unit, e: Exception) {
        AppLog.error("TextRecognitionManager: Text recognition failed: $e")
        callback("", 0.0)
    }

    /**
     * Kept element texts are joined by single spaces within a line, and lines by newlines, in
     * block, line and element order; a line whose elements are all dropped adds nothing, not even
     * a blank line.
     */
    private fun filterElements(
        visionText: Text,
        confidenceThreshold: Double,
        type: String
    ): String {

        // First Pass
        // Gather all widths and heights
        val heights = mutableListOf<Int>()
        val widths = mutableListOf<Int>()

        // Only elements with a bounding box add a height or width, so both lists have one entry
        // per boxed element.
        for (block in visionText.textBlocks) {
            for (line in block.lines) {
                for (element in line.elements) {
                    val rect = element.boundingBox
                    rect?.let {
                        heights.add(it.height())
                    }
                }
            }
            for (line in block.lines) {
                for (element in line.elements) {
                    val rect = element.boundingBox
                    rect?.let {
                        widths.add(it.width())
                    }
                }
            }
        }
        // Only medianWidth feeds the filter below; with no boxed elements both medians are 0.
        val medianHeight = heights.medianOf()
        val medianWidth = widths.medianOf()

        AppLog.debug("Median height: ${visionText.text} -> $medianHeight")
        AppLog.debug("Median width: ${visionText.text} -> $medianWidth")

        // Second Pass
        // Use that median as a filter
        val keptLines = mutableListOf<String>()

        for (block in visionText.textBlocks) {
            for (line in block.lines) {
                val elementTexts = mutableListOf<String>()

                for (element in line.elements) {
                    val text = element.text
                    val height = element.boundingBox?.height()
                    val width = element.boundingBox?.width()
                    val angle = element.angle

                    element.boundingBox?.let {
                        AppLog.debug(
                            "EvaluatingElement: Text: $text, Angle: $angle, Width: ${it.width()}, " +
                                    "Height: ${it.height()}, Confidence: ${element.confidence}"
                        )
                    }

                    // Remove if too tilted, too narrow, or below confidence (OCR likely garbled)
                    val reason = when {
                        // The first matching branch supplies the reason, and this null check comes
                        // first so later branches can use width as a non-null Int. For type
                        // "Line", a width at or below 70% of the median is dropped: with median
                        // 100, width 70 is removed and 71 kept.
                        height == null || width == null -> {
                            "Bounding box dimensions are null."
                        }
                        // The bounds are inclusive, so 10.0 passes and 10.5 is rejected.
                        angle.toDouble() !in -10.0..10.0 -> {
                            "Angle $angle is out of range (-10 to 10)."
                        }
                        // A confidence equal to the threshold is rejected, matching the strict
                        // greater-than test in averageConfidence.
                        element.confidence <= confidenceThreshold -> {
                            "Confidence ${element.confidence} is below threshold ($confidenceThreshold)."
                        }
                        (type == "Line") && (width <= medianWidth * 0.7) -> {
                            "Width $width is more than 30% smaller than median width ($medianWidth)."
                        }
                        else -> null
                    }

                    // Any reason, even a missing box or low confidence, is overridden for text
                    // starting with X in either case.
                    if (reason != null) {
                        // Elements starting with "X" are kept regardless of the reason
                        val elementLit = element.text.startsWith("X", ignoreCase = true)

                        if (!elementLit) {
                            element.boundingBox?.let {
                                AppLog.error(
                                    "RemovingElement: Text: $text, Angle: $angle, Width: ${it.width()}, " +
                                            "Height: ${it.height()}, Confidence: ${element.confidence}, Reason: $reason"
                                )
                            }
                            // Skipping here leaves the element out of its line's text.
                            continue
                        }
                    }

                    // Keep the text
                    AppLog.info("AddingElement. Type is $type")
                    elementTexts.add(element.text)
                }

                if (elementTexts.isNotEmpty()) {
                    keptLines.add(elementTexts.joinToString(" "))
                }
            }
        }

        return keptLines.joinToString("\n")
    }

    /**
     * Averages only confidences strictly above minThreshold, ignoring angle, width and box checks,
     * and returns 0.0 when none qualify. For example, 0.9, 0.5 and 0.7 with threshold 0.6 give
     * (0.9+0.7)/2 = 0.8.
     */
    fun averageConfidence(visionText: Text, minThreshold: Double): Double {
        var totalConfidence = 0.0
        var elementCount = 0

        for (block in visionText.textBlocks) {
            for (line in block.lines) {
                for (element in line.elements) {
                    val confidence = element.confidence
                    if (confidence > minThreshold) {
                        totalConfidence += confidence
                        elementCount++
                    }
                }
            }
        }

        return if (elementCount > 0) {
            totalConfidence / elementCount
        } else 0.0
    }

    /**
     * Even sizes average the two middle values with integer division: [3, 8, 10, 20] gives
     * (8+10)/2 = 9. Odd size 5 picks index 2, and an empty list gives 0.
     */
    fun List<Int>.medianOf(): Int {
        if (this.isEmpty()) return 0
        val sorted = this.sorted()
        val mid = this.size / 2
        return if (this.size % 2 == 0) {
            (sorted[mid - 1] + sorted[mid]) / 2
        } else {
            sorted[mid]
        }
    }

    /**
     * The config parameter shadows the constructor's config inside this method.
     */
    fun recognizeText(
        image: InputImage,
        similarityThreshold: Double,
        config: StateConfig,
        type: String, // Full or Line
        callback: (String, Double) -> Unit
    ) {
        // A new client is made per call and closed in the complete listener.
        val recognizer = TextRecognition.getClient(
            TextRecognizerOptions.DEFAULT_OPTIONS
        )

        recognizer.process(image)
            .addOnSuccessListener { visionText ->
                // Task completed successfully
                AppLog.info("Raw text found: ${visionText.text}")

                // similarityThreshold applies unless type is "Line", where
                // config.lineConfidenceThreshold replaces it for both filtering and averaging.
                var confidenceThreshold = similarityThreshold

                // Decide which guard
                if (type == "Line") {
                    confidenceThreshold = config.lineConfidenceThreshold
                }

                AppLog.info("using line confidence: ${confidenceThreshold}")

                val processedText = filterElements(visionText, confidenceThreshold, type)

                // The average covers the raw visionText, so it can count elements the filter
                // dropped and leave out X-prefixed ones kept below the threshold.
                val precision = averageConfidence(visionText, confidenceThreshold)

                callback(processedText, precision)
            }
            .addOnFailureListener { e ->
                reportFailure(callback, e)
            }
            .addOnCompleteListener { recognizer.close() }
    }

}
