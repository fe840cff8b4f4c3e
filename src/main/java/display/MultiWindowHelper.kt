package display

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The class-level annotation makes lint flag every call made without an SDK check.
 */
@RequiresApi(Build.VERSION_CODES.N)
object MultiWindowHelper {
    /** Delegates to [Activity.isInMultiWindowMode]. Only call on API 24+.  */
    fun isInMultiWindowMode(activity: Activity): Boolean {
        return activity.isInMultiWindowMode()
    }
}
