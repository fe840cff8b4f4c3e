/*
 * Shows a swipeable ticket-scanning intro built on the AppIntro2 library: four fixed slides,
 * followed by a custom learn-more layout slide only for users without the pro version. Camera
 * permission is requested through the library, attached to slide position 1 and marked as
 * required. The skip button is turned off, so the flow normally ends through Done, which opens
 * ScannerV2MainActivity and closes the intro.
 */
package ie.welsavik.powerball.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroCustomLayoutFragment
import com.github.appintro.AppIntroFragment
import com.github.appintro.R as AppIntroR

import ie.welsavik.powerball.R
import ie.welsavik.powerball.scanner.v2.ScannerV2MainActivity
import ie.welsavik.powerball.settings.LotteryApplication

import app.prefs.AppPrefs

class ScannerIntroV2 : AppIntro2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.scan_title1),
                description = getString(R.string.scan_desc1),
                imageDrawable = R.drawable.phone_camera,
                titleColorRes = R.color.white,
                descriptionColorRes = R.color.white,
                titleTypefaceFontRes = R.font.lato,
                descriptionTypefaceFontRes = R.font.lato,
                backgroundDrawable = R.drawable.appintro_next_arrow
            )
        )

        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.scan_title2),
                description = getString(R.string.scan_desc2),
                imageDrawable = R.drawable.show_multiple_tickets,
                titleColorRes = R.color.white,
                descriptionColorRes = R.color.white,
                titleTypefaceFontRes = R.font.lato,
                descriptionTypefaceFontRes = R.font.lato,
                backgroundDrawable = R.drawable.appintro_next_arrow
            )
        )


        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.scan_title2),
                description = getString(R.string.scan_desc3),
                imageDrawable = R.drawable.notification,
                titleColorRes = R.color.white,
                descriptionColorRes = R.color.white,
                titleTypefaceFontRes = R.font.lato,
                descriptionTypefaceFontRes = R.font.lato,
                backgroundDrawable = R.drawable.appintro_next_arrow
            )
        )

        addSlide(
            AppIntroFragment.createInstance(
                title = getString(R.string.scan_title2),
                description = getString(R.string.scan_end_body),
                imageDrawable = R.drawable.well_done,
                titleColorRes = R.color.white,
                descriptionColorRes = R.color.white,
                titleTypefaceFontRes = R.font.lato,
                descriptionTypefaceFontRes = R.font.lato,
                backgroundDrawable = R.drawable.appintro_next_arrow
            )
        )

        // The pro check uses the application context; when it returns true the slide count stays
        // at four.
        val isProversion = AppPrefs.isProVersion(LotteryApplication.getAppContext())
        if (!isProversion) {
            // This item is a learn more slide
            addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.learn_more_slide));
        }

        // Status and navigation bars share the library's navbar colour so they match the slide
        // backgrounds.
        showStatusBar(true)

        setStatusBarColorRes(AppIntroR.color.appintro_navbar_color)
        setNavBarColorRes(AppIntroR.color.appintro_navbar_color)


        // The current page dot uses bp2 and the others bp1.
        setIndicatorColor(
            selectedIndicatorColor = resources.getColor(R.color.bp2),
            unselectedIndicatorColor = resources.getColor(R.color.bp1)
        )

        // With skip disabled, users have to page through every slide to reach Done.
        setSkipButtonEnabled(false)

        val appPermissions = arrayOf(
            Manifest.permission.CAMERA,
        )
        // The third argument marks the camera permission as required, so the library keeps the
        // user on that slide until it is granted.
        askForPermissions(appPermissions, 1, true)
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)

        // The scanner is launched from BaseActivity.current rather than from this activity.
        val i = Intent(BaseActivity.current, ScannerV2MainActivity::class.java)
        BaseActivity.current.startActivity(i)

        // Finishing keeps the intro off the back stack, so Back from the scanner does not return
        // to it.
        finish()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // Calls finish() after the library's default handling.
        finish()
    }

}
