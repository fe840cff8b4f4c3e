/*
 * Sorts bounding boxes by ascending y1, smallest top edge first.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.BoundingBox
import java.util.Comparator

class TopComparator : Comparator<BoundingBox> {
    override fun compare(lhs: BoundingBox, rhs: BoundingBox): Int = compareValues(lhs.y1, rhs.y1)
}
