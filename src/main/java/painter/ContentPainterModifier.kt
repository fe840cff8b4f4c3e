/*
 * Sizes a layout node around a painter's intrinsic size, scaled by contentScale within the
 * incoming constraints, and then draws that painter aligned inside the node. Measurement and all
 * four intrinsic queries go through fitConstraints, which sets the target box, and scaleSize,
 * which applies contentScale and falls back to the target size when the painter has no usable
 * dimension. Drawing reuses scaleSize on the final node size, and alignment positions the result.
 * equals and hashCode cover the five constructor values, so two modifiers built from equal values
 * compare equal.
 */
package painter

import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.times
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.max
import kotlin.math.roundToInt

/** A modifier which draws the contents of a supplied [Painter]. */
internal class ContentPainterModifier(
    private val painter: Painter,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val alpha: Float,
    private val colorFilter: ColorFilter?,
) : LayoutModifier, DrawModifier,
    InspectorValueInfo(
        debugInspectorInfo {
            /**
             * These entries expose the five constructor values to layout inspection tools.
             */
            name = "content"
            properties["painter"] = painter
            properties["alignment"] = alignment
            properties["contentScale"] = contentScale
            properties["alpha"] = alpha
            properties["colorFilter"] = colorFilter
        }
    ) {

    /**
     * Scales the painter's intrinsic size into [size] according to [contentScale].
     * Undefined intrinsic dimensions fall back to the matching dimension of [size].
     */
    private fun scaleSize(size: Size): Size {
        // Handle the case where the source is empty or zero.
        return when {
            size.isEmpty() -> Size.Zero
            // With no intrinsic size at all, the painter simply takes the target size.
            painter.intrinsicSize == Size.Unspecified -> size
            else -> {
                val width = painter.intrinsicSize.width
                val height = painter.intrinsicSize.height
                val source = Size(
                    if (width.isInfinite() || width.isNaN()) size.width else width,
                    if (height.isInfinite() || height.isNaN()) size.height else height
                )
                // With ContentScale.Fit the factor is min(200/200, 100/50) = 1, so source (200,
                // 50) stays (200, 50). A zero intrinsic dimension can make the factor infinite; the
                // painter then takes the target size.
                val factor = contentScale.computeScaleFactor(source, size)
                if (factor.scaleX.isFinite() && factor.scaleY.isFinite()) source * factor else size
            }
        }
    }

    // Raises the constraint minimums to the painter's scaled size and leaves the maximums
    // unchanged. For example, width 0..300 and height 0..400 with a 200x50 painter under Fit give
    // a target of (200, 50), a scale of 1, minWidth 200 and minHeight 50.
    private fun fitConstraints(constraints: Constraints): Constraints {
        val hasFixedBounds = constraints.hasFixedWidth && constraints.hasFixedHeight
        // Fully fixed constraints leave no size to choose, so they pass through unchanged.
        if (hasFixedBounds) return constraints

        val hasBoundedBounds = constraints.hasBoundedWidth && constraints.hasBoundedHeight
        // With both sides bounded and one side fixed, the painter scales into the maximum box. A
        // fixed width of 100, a height of 0..400 and a 200x50 painter under Fit scale by min(0.5,
        // 8) = 0.5 to (100, 25), so minHeight becomes 25.
        val isBoundedScale = hasBoundedBounds && (constraints.hasFixedWidth || constraints.hasFixedHeight)

        // Without an intrinsic size the content fills the bounded space.
        if (painter.intrinsicSize == Size.Unspecified) {
            return if (hasBoundedBounds) {
                // Setting the minimums to the maximums makes the child fill the whole bounded
                // area.
                constraints.copy(minWidth = constraints.maxWidth, minHeight = constraints.maxHeight)
            } else {
                constraints
            }
        }

        val iWidth = painter.intrinsicSize.width
        val iHeight = painter.intrinsicSize.height

        val targetWidth: Float
        val targetHeight: Float

        if (isBoundedScale) {
            targetWidth = constraints.maxWidth.toFloat()
            targetHeight = constraints.maxHeight.toFloat()
        } else {
            // An infinite or NaN intrinsic side falls back to the allowed minimum; any other value
            // is clamped into the allowed range.
            targetWidth = if (iWidth.isInfinite() || iWidth.isNaN()) {
                constraints.minWidth.toFloat()
            } else {
                constraints.coerceWidth(iWidth)
            }
            targetHeight = if (iHeight.isInfinite() || iHeight.isNaN()) {
                constraints.minHeight.toFloat()
            } else {
                constraints.coerceHeight(iHeight)
            }
        }

        val scaledSize = scaleSize(Size(targetWidth, targetHeight))

        // Rounding, then constrainWidth and constrainHeight, keeps the new minimums inside the
        // original range.
        return constraints.copy(
            minWidth = constraints.constrainWidth(scaledSize.width.roundToInt()),
            minHeight = constraints.constrainHeight(scaledSize.height.roundToInt())
        )
    }

    // Returns the larger of the child's minimum height at this width and the painter's height when
    // scaled into that width and height. With width 100, child height 30 and a 200x50 painter
    // under Fit, scaling gives (100, 25), so 30 is returned. A zero child height makes the target
    // empty, and the painter then contributes 0.
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        if (painter.intrinsicSize != Size.Unspecified) {
            val constraints = fitConstraints(Constraints(maxWidth = width))
            val height = measurable.minIntrinsicHeight(constraints.maxWidth)
            val size = scaleSize(Size(width.toFloat(), height.toFloat()))
            return max(size.height.roundToInt(), height)
        }
        return measurable.minIntrinsicHeight(width)
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // The child is measured with its minimums raised to the painter's scaled size, and the
        // node takes the size the child reports.
        val placeable = measurable.measure(fitConstraints(constraints))
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }

    // Mirrors minIntrinsicHeight with the roles of width and height swapped.
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        if (painter.intrinsicSize != Size.Unspecified) {
            val constraints = fitConstraints(Constraints(maxHeight = height))
            val width = measurable.minIntrinsicWidth(constraints.maxHeight)
            val size = scaleSize(Size(width.toFloat(), height.toFloat()))
            return max(size.width.roundToInt(), width)
        }
        return measurable.minIntrinsicWidth(height)
    }

    // Works like minIntrinsicWidth but asks the child for its maximum intrinsic width.
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        if (painter.intrinsicSize != Size.Unspecified) {
            val constraints = fitConstraints(Constraints(maxHeight = height))
            val width = measurable.maxIntrinsicWidth(constraints.maxHeight)
            val size = scaleSize(Size(width.toFloat(), height.toFloat()))
            return max(size.width.roundToInt(), width)
        }
        return measurable.maxIntrinsicWidth(height)
    }

    // Works like minIntrinsicHeight but asks the child for its maximum intrinsic height.
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        if (painter.intrinsicSize != Size.Unspecified) {
            val constraints = fitConstraints(Constraints(maxWidth = width))
            val height = measurable.maxIntrinsicHeight(constraints.maxWidth)
            val size = scaleSize(Size(width.toFloat(), height.toFloat()))
            return max(size.height.roundToInt(), height)
        }
        return measurable.maxIntrinsicHeight(width)
    }

    override fun ContentDrawScope.draw() {
        // The painter is scaled to the node's drawn size and then placed by alignment; a (100, 20)
        // painter centred in a (100, 50) node is offset by (0, 15).
        val scaledSize = scaleSize(size)
        val (x, y) = alignment.align(scaledSize.toIntSize(), size.toIntSize(), layoutDirection)
        drawContext.transform.translate(x.toFloat(), y.toFloat())
        with(painter) { draw(scaledSize, alpha, colorFilter) }
        // Reversing the translation before drawContent keeps the node's own content at its
        // original position, drawn over the painter.
        drawContext.transform.translate(-x.toFloat(), -y.toFloat())

        drawContent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentPainterModifier) return false

        if (painter != other.painter) return false
        if (alignment != other.alignment) return false
        if (contentScale != other.contentScale) return false
        // Float.compareTo treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the Float.hashCode used in hashCode.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (colorFilter != other.colorFilter) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five values as equals with the usual multiply-by-31 scheme; a null
        // colorFilter contributes 0.
        var result = painter.hashCode()
        result = 31 * result + alignment.hashCode()
        result = 31 * result + contentScale.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + (colorFilter?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentPainterModifier(painter=$painter, alignment=$alignment, " +
                "contentScale=$contentScale, alpha=$alpha, colorFilter=$colorFilter)"
    }
}
