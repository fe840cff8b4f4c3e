package app.ocr

/**
 * One detection of TicketDetector: corners x1..y2 and size width/height as fractions of the frame
 * (0..1), centre cx/cy in model pixels, the class score and the class (index and label). x1 and
 * width are widened in place by TextExtractor.normalizeBoxes.
 */
data class BoundingBox(
    var x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
    val cx: Float,
    val cy: Float,
    var width: Float,
    val height: Float,
    val confidence: Float,
    val clsIdx: Int,
    val className: String
)
