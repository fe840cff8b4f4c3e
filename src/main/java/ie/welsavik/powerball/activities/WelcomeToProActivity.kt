/*
 * Shows a welcome screen that plays a Lottie animation under a dark status bar. On continue it
 * closes itself, first opening MainFragmentActivity when the launching intent marked its source as
 * the intro screen.
 */
package ie.welsavik.powerball.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import ie.welsavik.powerball.R
import ie.welsavik.powerball.settings.LotteryApplication

class WelcomeToProActivity : AppCompatActivity() {

    private lateinit var lottieAnimationView: LottieAnimationView

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_to_pro)
        LotteryApplication.setupActivity(this)
        // The translucent flag is cleared and system bar backgrounds are enabled because
        // statusBarColor only takes effect under both conditions.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        lottieAnimationView = findViewById(R.id.learningLottieAnimation)!!
        lottieAnimationView.setAnimation(R.raw.onboard_pro)
        lottieAnimationView.playAnimation()
    }

    fun continueToPreviousScreen(view: View) {
        val source = intent.getStringExtra("source")
        // A missing source extra yields null, so the screen just closes.
        if (source == "intro_screen") {
            val mainFragmentActivityIntent = Intent(this, MainFragmentActivity::class.java)
            startActivity(mainFragmentActivityIntent)
        }
        finish()
    }
}
