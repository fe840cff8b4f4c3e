/*
 * Orders bounding boxes by confidence, highest first, because rhs is compared before lhs.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.BoundingBox
import java.util.Comparator

class ReverseLeftComparator : Comparator<BoundingBox> {
    override fun compare(lhs: BoundingBox, rhs: BoundingBox): Int =
        compareValues(rhs.confidence, lhs.confidence)
}
