/*
 * Two private helpers back every step: pixelsOf copies a bitmap into a row-major ARGB int array,
 * and bitmapOf builds a fresh ARGB_8888 bitmap from such an array. Contrast and thresholding work
 * pixel by pixel on those copies. The scaling steps go through Bitmap.createScaledBitmap with
 * filtering, and scaleToFit only computes a factor before delegating to scaleByFactor. No method
 * writes to its input bitmap.
 */
package app.ocr

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Prepares a crop of the ticket for text recognition: scaling, contrast, adaptive threshold and
 * borders. Every method returns a new bitmap, or the input when there is nothing to change.
 */
class ImagePreprocessor {

    /** Scales both sides by factor (1 keeps the crop); sides never go below 1 px. */
    fun scaleByFactor(bitmap: Bitmap, factor: Float): Bitmap {
        // A zero or negative factor is also ignored, since it cannot give a usable size.
        if (factor == 1f || factor <= 0f) return bitmap
        // Example: 100 x 30 at factor 0.01 gives 1 x 0.3; the height rounds to 0 and is raised to
        // 1.
        val width = max(1, (bitmap.width * factor).roundToInt())
        val height = max(1, (bitmap.height * factor).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Stretches each colour channel around mid-grey: (c - 128) * contrast + 128, clamped. */
    fun enhanceContrast(bitmap: Bitmap, contrast: Float): Bitmap {
        val pixels = pixelsOf(bitmap)
        for (i in pixels.indices) {
            val p = pixels[i]
            // Alpha is copied unchanged; only the colour channels are stretched.
            pixels[i] = Color.argb(
                Color.alpha(p),
                stretch(Color.red(p), contrast),
                stretch(Color.green(p), contrast),
                stretch(Color.blue(p), contrast)
            )
        }
        return bitmapOf(pixels, bitmap.width, bitmap.height)
    }

    /**
     * Example with contrast 1.5: 200 becomes (72 * 1.5) + 128 = 236, and 20 becomes -162 + 128 =
     * -34, which is clamped to 0.
     */
    private fun stretch(channel: Int, contrast: Float): Int =
        ((channel - 128) * contrast + 128).roundToInt().coerceIn(0, 255)

    /**
     * Binarises the grey image against the mean of each pixel's blockSize x blockSize
     * neighbourhood: a pixel brighter than (mean - C) becomes maxValue, any other becomes 0.
     */
    fun adaptiveThreshold(bitmap: Bitmap, blockSize: Int, C: Int, maxValue: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = pixelsOf(bitmap)
        // Grey level uses integer luma weights per thousand, so white gives 255 * 1000 / 1000 =
        // 255 and black gives 0.
        val gray = IntArray(pixels.size) { i ->
            val p = pixels[i]
            (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
        }
        // Summed-area table, one row and column larger than the image.
        val sums = LongArray((w + 1) * (h + 1))
        for (y in 0 until h) {
            var rowSum = 0L
            for (x in 0 until w) {
                rowSum += gray[y * w + x]
                // Each cell holds the sum of all grey values above and to the left of it: the cell
                // one row up in the same column, plus this row's running sum.
                sums[(y + 1) * (w + 1) + x + 1] = sums[y * (w + 1) + x + 1] + rowSum
            }
        }
        // A blockSize below 1 counts as 1, giving half 0, so each pixel is compared with itself.
        // An even size such as 4 gives half 2, which is a 5 x 5 window.
        val half = max(1, blockSize) / 2
        val level = maxValue.coerceIn(0, 255)
        for (y in 0 until h) {
            // Windows are clipped at the image edges, so edge pixels average fewer neighbours;
            // area counts only the pixels inside the window.
            val top = max(0, y - half)
            val bottom = min(h - 1, y + half)
            for (x in 0 until w) {
                val left = max(0, x - half)
                val right = min(w - 1, x + half)
                val area = (bottom - top + 1) * (right - left + 1)
                // Takes the window sum from four table lookups by inclusion and exclusion, so the
                // cost does not grow with blockSize.
                val sum = sums[(bottom + 1) * (w + 1) + right + 1] - sums[top * (w + 1) + right + 1] -
                        sums[(bottom + 1) * (w + 1) + left] + sums[top * (w + 1) + left]
                // Example with C 10: a pixel of 120 in a window averaging 125 is above 115 and
                // becomes level, while one of 110 becomes 0. The mean is truncated by integer
                // division.
                val value = if (gray[y * w + x] > sum / area - C) level else 0
                // The output is grey with full alpha; the source alpha is not kept.
                pixels[y * w + x] = Color.rgb(value, value, value)
            }
        }
        return bitmapOf(pixels, w, h)
    }

    /** Scales to the given height, keeping the aspect ratio. */
    fun scaleToHeight(bitmap: Bitmap, height: Int): Bitmap {
        if (bitmap.height == height || height <= 0) return bitmap
        // Long arithmetic keeps width * height from overflowing Int. Example: 300 x 100 scaled to
        // height 40 gives width 120.
        val width = max(1, (bitmap.width.toLong() * height / bitmap.height).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Scales up or down, keeping the aspect ratio, to the largest size inside the target box. */
    fun scaleToFit(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // The smaller ratio makes both sides fit. Example: 400 x 100 into 200 x 200 gives min(0.5,
        // 2) = 0.5, so the result is 200 x 50.
        val scale = min(targetWidth.toFloat() / bitmap.width, targetHeight.toFloat() / bitmap.height)
        return scaleByFactor(bitmap, scale)
    }

    /** Adds a white margin of border px on every side. */
    fun addBorder(bitmap: Bitmap, border: Int): Bitmap {
        // The framed bitmap is always ARGB_8888, whatever the source config. Border 5 on 100 x 20
        // gives 110 x 30.
        val framed = Bitmap.createBitmap(bitmap.width + 2 * border, bitmap.height + 2 * border, Bitmap.Config.ARGB_8888)
        framed.eraseColor(Color.WHITE)
        val pixels = pixelsOf(bitmap)
        // Writes the source pixels at offset (border, border), so the white fill stays only in the
        // margin.
        framed.setPixels(pixels, 0, bitmap.width, border, border, bitmap.width, bitmap.height)
        return framed
    }

    private fun pixelsOf(bitmap: Bitmap): IntArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels
    }

    private fun bitmapOf(pixels: IntArray, width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
