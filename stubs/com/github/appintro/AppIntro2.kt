/**
 * Small working replacement for AppIntro's AppIntro2: an activity that shows the slides added to it
 * one at a time, with a bar of Back (or Skip) / page dots / Next (Done on the last slide). Next
 * first asks for the permissions tied to the slide, and stays on it while required ones are
 * refused; Done and Skip call onDonePressed and onSkipPressed.
 */
package com.github.appintro

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

open class AppIntro2 : AppCompatActivity() {

    private val slides = mutableListOf<Fragment>()
    private var current = 0
    private var skipButtonEnabled = true
    private var selectedIndicatorColor = Color.WHITE
    private var unselectedIndicatorColor = Color.GRAY

    /** By slide index: the permissions asked for when leaving it, and whether they are required. */
    private val permissionRequests = mutableMapOf<Int, Pair<Array<String>, Boolean>>()

    private lateinit var container: FrameLayout
    private lateinit var backButton: Button
    private lateinit var nextButton: Button
    private lateinit var indicator: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = savedInstanceState?.getInt(KEY_CURRENT) ?: 0
        // The container keeps its id across recreation, so that restored fragments find it.
        container = FrameLayout(this).apply {
            id = savedInstanceState?.getInt(KEY_CONTAINER) ?: View.generateViewId()
        }
        backButton = Button(this).apply { setOnClickListener { onBackOrSkip() } }
        nextButton = Button(this).apply { setOnClickListener { onNextOrDone() } }
        indicator = LinearLayout(this).apply { gravity = Gravity.CENTER }
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(backButton)
            addView(indicator, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(nextButton)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
    }

    /** The subclass has added its slides in onCreate by now. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (slides.isNotEmpty()) {
            showSlide(current.coerceIn(0, slides.size - 1))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT, current)
        outState.putInt(KEY_CONTAINER, container.id)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        updateBar()
    }

    fun showStatusBar(show: Boolean) {
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun setStatusBarColorRes(@ColorRes color: Int) {
        window.statusBarColor = ContextCompat.getColor(this, color)
    }

    fun setNavBarColorRes(@ColorRes color: Int) {
        window.navigationBarColor = ContextCompat.getColor(this, color)
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        this.selectedIndicatorColor = selectedIndicatorColor
        this.unselectedIndicatorColor = unselectedIndicatorColor
        updateBar()
    }

    fun setSkipButtonEnabled(enabled: Boolean) {
        skipButtonEnabled = enabled
        updateBar()
    }

    /** slideNumber counts from 1: the permissions are asked for when the user leaves that slide. */
    fun askForPermissions(permissions: Array<String>, slideNumber: Int, required: Boolean = true) {
        // Any slide number is stored, so 0 or less becomes a key no slide has and is never asked
        // for, unlike AppIntro, which rejects a slide number below 1 with an exception.
        permissionRequests[slideNumber - 1] = Pair(permissions, required)
    }

    open fun onDonePressed(currentFragment: Fragment?) {
    }

    open fun onSkipPressed(currentFragment: Fragment?) {
    }

    private fun showSlide(index: Int) {
        current = index
        // Slides change only through the bar's buttons and the back press, by replacing the one
        // fragment in the container, unlike AppIntro's own activity, which holds them in a
        // ViewPager the user can also swipe.
        supportFragmentManager.beginTransaction().replace(container.id, slides[index]).commit()
        updateBar()
    }

    private fun updateBar() {
        if (!::indicator.isInitialized) return
        backButton.text = if (skipButtonEnabled) "Skip" else "Back"
        backButton.visibility = if (skipButtonEnabled || current > 0) View.VISIBLE else View.INVISIBLE
        nextButton.text = if (current >= slides.size - 1) "Done" else "Next"
        indicator.removeAllViews()
        for (i in slides.indices) {
            indicator.addView(TextView(this).apply {
                text = "\u25CF"
                setPadding(6, 0, 6, 0)
                setTextColor(if (i == current) selectedIndicatorColor else unselectedIndicatorColor)
            })
        }
    }

    private fun onNextOrDone() {
        val request = permissionRequests[current]
        if (request != null && request.first.any {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }) {
            ActivityCompat.requestPermissions(this, request.first, PERMISSIONS_REQUEST)
            return
        }
        goForward()
    }

    private fun goForward() {
        if (current >= slides.size - 1) {
            onDonePressed(slides.getOrNull(current))
        } else {
            showSlide(current + 1)
        }
    }

    private fun onBackOrSkip() {
        if (skipButtonEnabled) {
            onSkipPressed(slides.getOrNull(current))
        } else if (current > 0) {
            showSlide(current - 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSIONS_REQUEST) return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // A refused required permission keeps the user on the slide.
        if (granted || permissionRequests[current]?.second == false) {
            goForward()
        }
    }

    override fun onBackPressed() {
        if (current > 0) {
            showSlide(current - 1)
        } else {
            super.onBackPressed()
        }
    }

    private companion object {
        const val KEY_CURRENT = "appintro_current"
        const val KEY_CONTAINER = "appintro_container"
        const val PERMISSIONS_REQUEST = 0xA1
    }
}
