/*
 * Thin wrappers over the four safe-inset getters of DisplayCutout, marked as needing API 28, so
 * callers must check the version before using them.
 */
package display

import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.P)
object DisplayCutoutHelper {
    fun getSafeInsetBottom(cutout: DisplayCutout): Int {
        return cutout.getSafeInsetBottom()
    }

    fun getSafeInsetLeft(cutout: DisplayCutout): Int {
        return cutout.getSafeInsetLeft()
    }

    fun getSafeInsetRight(cutout: DisplayCutout): Int {
        return cutout.getSafeInsetRight()
    }

    fun getSafeInsetTop(cutout: DisplayCutout): Int {
        return cutout.getSafeInsetTop()
    }
}
