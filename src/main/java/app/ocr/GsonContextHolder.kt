package app.ocr

import android.content.Context
import com.google.gson.Gson

/** Keeps a context and the Gson instance meant for writing values of type T. */
class GsonContextHolder<T>(val context: Context, val gson: Gson)
