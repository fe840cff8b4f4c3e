/*
 * Runs an intro flow inside one activity by swapping fragments into R.id.content_frame, moved
 * along by public methods that take a View, in the shape of layout click handlers. onCreate stores
 * the "from" extra in StringHolder, and that value picks the first slide and later decides whether
 * continueToNotifications closes the activity or moves on. From there, continueToStates,
 * continueToNotifications and requestNotificationPermission advance through the slides.
 * continueToUpgrade ends the flow by recording the intro as shown and opening either the upgrade
 * screen or the main screen.
 */
package ie.welsavik.powerball.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import app.results.SettingsFragment
import app.results.AnimatedIntroFragment
import app.results.StateSelectFragment
import results.IntroNextFragment

import ie.welsavik.powerball.R
import ie.welsavik.powerball.fcm.MyFirebaseInstanceIdService
import ie.welsavik.powerball.settings.LotteryApplication

import app.prefs.AppPrefs
import app.state.StringHolder
import logging.AppLog

class AppIntroV2 : AppCompatActivity() {

    // Moves on to the next slide whether or not the permission was granted
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            showNextSlide()
        } else {
            showNextSlide()
        }
    }

    /**
     * commit() writes synchronously, so the flag is stored before continueToUpgrade calls finish()
     * and the log line reads back the saved value.
     */
    private fun markIntroShown() {
        AppLog.log("setting intro as shown")
        val preferences = getSharedPreferences("intro", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putBoolean("intro_shown", true)
        editor.commit()
        AppLog.log("intro_shown is set to: " + preferences.getBoolean("intro_shown", false))
    }

    /**
     * Always shows IntroNextFragment with the same slide-in-right, slide-out-left animations for
     * enter, exit and pop; replace() is not added to the back stack, so Back does not return to
     * the earlier slide.
     */
    fun showNextSlide() {
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
            .replace(R.id.content_frame, IntroNextFragment())
            .commit()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun continueToNotifications(view: View) {
        // getPackageInfo on the app's own package name finds the package, so the declared
        // NameNotFoundException is not expected here.
        val pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        val version = pInfo.versionCode
        // When the intro was opened from settings, finishing returns the user to the caller
        // instead of continuing the intro.
        if (StringHolder.getValue() == "settings") {
            finish()
        } else {
            // If LotteryApplication.checkVersion accepts this version code the next slide is shown
            // directly; otherwise SettingsFragment is shown first.
            if (LotteryApplication.checkVersion(version)) {
                showNextSlide()
            } else {
                supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .setCustomAnimations(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left,
                        R.anim.slide_from_right,
                        R.anim.slide_to_left
                    )
                    .replace(R.id.content_frame, SettingsFragment())
                    .commit()
            }
        }
    }

    /**
     * Replaces the current slide with the state picker, using the same animations as the other
     * transitions.
     */
    fun continueToStates(view: View) {
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
            .replace(R.id.content_frame, StateSelectFragment())
            .commit()
    }

    /**
     * Reward scans and the intro_shown flag are set before branching, so pro and non-pro users
     * both get them; non-pro users go to UpgradeActivityV2, pro users to MainFragmentActivity,
     * both tagged with source "intro_screen".
     */
    fun continueToUpgrade(view: View) {
        AppPrefs.setRewardScans(this, 1)
        markIntroShown()
        val source = "intro_screen"
        if (!AppPrefs.isProVersion(this)) {
            val intent = Intent(this, UpgradeActivityV2::class.java)
            intent.putExtra("source", source)
            startActivity(intent)
        } else {
            val intent = Intent(this, MainFragmentActivity::class.java)
            intent.putExtra("source", source)
            startActivity(intent)
        }
        // Removes the intro from the task so Back from the next screen does not reopen it.
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishing after super makes Back leave the whole intro, since the slides keep no back
        // stack of their own.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appintro2_rationale_fragment)
        LotteryApplication.setupActivity(this)

        // A missing "from" extra becomes the string "null" via toString(), so StringHolder's value
        // is never null and only "settings" is matched.
        StringHolder.setValue(intent.getStringExtra("from").toString())
        // On recreation the fragment manager restores the current slide itself; adding a fresh
        // fragment here would reset the flow.
        if (savedInstanceState == null) {
            if (StringHolder.getValue() == "settings") {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, StateSelectFragment()).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, AnimatedIntroFragment()).commit()
            }
        }

        // The status bar colour only takes effect when translucent status is cleared and the
        // window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.status_bar
            )
        )
    }

    /**
     * Subscriptions are updated with "intro1" before any permission check, whatever the outcome.
     */
    fun requestNotificationPermission(view: View) {
        MyFirebaseInstanceIdService.updateSubscriptions("intro1")
        AppLog.log("can check for notifications")
        val notificationsAllowed =
            NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()
        var showNotificationAlert = false
        if (!notificationsAllowed) {
            AppLog.log("notifications not on")
            showNotificationAlert = true
        }
        // The runtime POST_NOTIFICATIONS request exists only on API 33 and up, and is made only
        // when notifications are off; in every other case the next slide is shown directly, and
        // permissionLauncher advances on both grant and denial, so the flow never stalls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && showNotificationAlert) {
            AppLog.log("requesting permission")
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            showNextSlide()
        }
    }
}
