/*
 * Holds helpers for the painter code: clamping floats into constraint ranges, rounding sizes,
 * mapping ContentScale to a Coil Scale, and wrapping any model in a Coil ImageRequest.
 */
package painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import coil.request.ImageRequest
import coil.size.Scale
import kotlin.math.roundToInt

/**
 * Constraints whose minimum and maximum width and height are all zero.
 */
internal val ZeroConstraints = Constraints.fixed(0, 0)

/** Coerces [width] into the width range of these constraints. */
internal fun Constraints.coerceWidth(width: Float) = width.coerceIn(
    minimumValue = minWidth.toFloat(),
    maximumValue = maxWidth.toFloat()
)

/** Coerces [height] into the height range of these constraints. */
internal fun Constraints.coerceHeight(height: Float) = height.coerceIn(
    minimumValue = minHeight.toFloat(),
    maximumValue = maxHeight.toFloat()
)

@Composable
internal fun requestOf(model: Any?): ImageRequest {
    if (model is ImageRequest) return model

    val context = LocalContext.current

    return ImageRequest.Builder(context)
        .data(model)
        .build()
}

/**
 * Each side is rounded to the nearest whole pixel, so (10.4, 10.6) becomes (10, 11).
 */
internal fun Size.toIntSize() =
    IntSize(width.roundToInt(), height.roundToInt())

/**
 * Only Inside and Fit map to FIT; Crop, FillBounds, None and every other scale map to FILL.
 */
internal fun fitModeOf(contentScale: ContentScale): Scale {
    return when (contentScale) {
        ContentScale.Inside, ContentScale.Fit -> Scale.FIT
        else -> Scale.FILL
    }
}
