/** Small working replacement for AppIntro's AppIntroCustomLayoutFragment: a slide that shows a given layout. */
package com.github.appintro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

class AppIntroCustomLayoutFragment : Fragment() {

    companion object {
        private const val ARG_LAYOUT = "layout"

        @JvmStatic
        fun newInstance(@LayoutRes layoutResId: Int): AppIntroCustomLayoutFragment =
            AppIntroCustomLayoutFragment().apply {
                arguments = Bundle().apply { putInt(ARG_LAYOUT, layoutResId) }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false)
}
