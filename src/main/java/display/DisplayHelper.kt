package display

import android.graphics.Point
import android.os.Build
import android.view.Display
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
object DisplayHelper {
    /** Delegates to [Display.getRealSize]. Only call on API 17+.  */
    fun readRealSize(display: Display, outSize: Point) {
        // Fills outSize in place, including system decoration areas. Nothing is returned.
        display.getRealSize(outSize)
    }
}
