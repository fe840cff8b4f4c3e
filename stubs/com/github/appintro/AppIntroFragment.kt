/**
 * Small working replacement for AppIntro's AppIntroFragment: a slide showing a title, an image and
 * a description, with the colours, fonts and background drawable it was created with.
 */
package com.github.appintro

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_IMAGE = "image"
        private const val ARG_TITLE_COLOR = "title_color"
        private const val ARG_DESCRIPTION_COLOR = "description_color"
        private const val ARG_TITLE_FONT = "title_font"
        private const val ARG_DESCRIPTION_FONT = "description_font"
        private const val ARG_BACKGROUND = "background"

        /** A resource argument of 0 means none. */
        @JvmStatic
        fun createInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            @DrawableRes imageDrawable: Int = 0,
            @ColorRes titleColorRes: Int = 0,
            @ColorRes descriptionColorRes: Int = 0,
            @FontRes titleTypefaceFontRes: Int = 0,
            @FontRes descriptionTypefaceFontRes: Int = 0,
            @DrawableRes backgroundDrawable: Int = 0
        ): AppIntroFragment = AppIntroFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(ARG_TITLE, title)
                putCharSequence(ARG_DESCRIPTION, description)
                putInt(ARG_IMAGE, imageDrawable)
                putInt(ARG_TITLE_COLOR, titleColorRes)
                putInt(ARG_DESCRIPTION_COLOR, descriptionColorRes)
                putInt(ARG_TITLE_FONT, titleTypefaceFontRes)
                putInt(ARG_DESCRIPTION_FONT, descriptionTypefaceFontRes)
                putInt(ARG_BACKGROUND, backgroundDrawable)
            }
        }
    }

    /**
     * Builds the slide in code rather than inflating AppIntro's own slide layout, so that layout's
     * styles, text sizes and views do not apply here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()

        fun text(arg: String, colorArg: String, fontArg: String, sizeSp: Float) = TextView(context).apply {
            text = args.getCharSequence(arg)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            if (args.getInt(colorArg) != 0) setTextColor(ContextCompat.getColor(context, args.getInt(colorArg)))
            if (args.getInt(fontArg) != 0) typeface = ResourcesCompat.getFont(context, args.getInt(fontArg))
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            if (args.getInt(ARG_BACKGROUND) != 0) setBackgroundResource(args.getInt(ARG_BACKGROUND))
            addView(text(ARG_TITLE, ARG_TITLE_COLOR, ARG_TITLE_FONT, 24f))
            if (args.getInt(ARG_IMAGE) != 0) {
                addView(ImageView(context).apply { setImageResource(args.getInt(ARG_IMAGE)) },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            addView(text(ARG_DESCRIPTION, ARG_DESCRIPTION_COLOR, ARG_DESCRIPTION_FONT, 16f))
        }
    }
}
