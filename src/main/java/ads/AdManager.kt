/*
 * Decides when an interstitial ad may appear and keeps one loaded interstitial and one loaded
 * rewarded ad for the whole app. The two load methods fill these fields asynchronously through
 * their callbacks. showInterstitial shows the held interstitial only if shouldShowAd agrees, then
 * stores the show time that shouldShowAd later reads back from AppPrefs. A shown or failed
 * interstitial is cleared, so a new load is needed before the next show; with preLoad set,
 * showInterstitial starts that load itself on dismissal.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import ie.welsavik.powerball.settings.LotteryApplication
import logging.AppLog
import app.prefs.AppPrefs

object AdManager {

    /**
     * Null until a load succeeds, and null again after a failed load, a dismissal, a failed show
     * or clearInterstitialAd.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Readable from anywhere but set only here, by loadRewarded's callbacks or clearRewardedAd.
     */
    var rewardedAd: RewardedAd? = null
        private set

    /**
     * Pro users never get an ad, even with force, and force otherwise always allows one. Without
     * force, an ad needs at least ad_interval seconds since the last show and more than two
     * recorded uses. For example, a show 90 000 ms ago with ad_interval 60 gives 90 seconds, so a
     * free user with three uses gets true.
     */
    fun shouldShowAd(force: Boolean): Boolean {
        AppLog.debug("Checking can serve ad")
        val interval: Long = LotteryApplication.remoteConfig.getLong("ad_interval")
        val lastShownTime: Long = AppPrefs.getAdLastShown(LotteryApplication.getAppContext())

        val currentEpochTime = System.currentTimeMillis()

        var showAd = false
        val secondDiff = (currentEpochTime - lastShownTime) / 1000
        AppLog.debug("last shown time: $lastShownTime")
        AppLog.info("Ad second difference: $secondDiff")
        if (secondDiff >= interval) {
            if (!AppPrefs.isProVersion(LotteryApplication.getAppContext()) && AppPrefs.getTimesUsed(
                    LotteryApplication.getAppContext()
                ) > 2
            ) {
                AppLog.info("showing ad...")
                showAd = true
            } else {
                AppLog.info("not showing ad...")
                showAd = false
            }
        }

        if (force) {
            showAd = true
        }

        // Checked after force so that the pro flag overrides it.
        if (AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
            showAd = false
        }
        return showAd
    }

    /**
     * Logs tracking_not_shown when nothing is loaded. When an ad is loaded but isAdsEnabled or
     * shouldShowAd refuses it, the method returns with no event logged and without running next.
     */
    fun showInterstitial(activity: Activity, tracking: String, preLoad: Boolean, next: Runnable?) {

        val fbAnalytics = FirebaseAnalytics.getInstance(LotteryApplication.getAppContext())

        if (interstitialAd != null) {
            AppLog.info("OK Received ad")
            val showAd: Boolean = LotteryApplication.isAdsEnabled() && shouldShowAd(false)
            if (showAd) {
                // The callback is attached before show, so dismissal clears the used ad, runs next
                // and, with preLoad, starts loading a fresh ad.
                interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d("admob", "Ad was dismissed.")
                        clearInterstitialAd()
                        next?.run()
                        if(preLoad) loadInterstitial(activity)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.e("admob", "Ad failed to show.")
                        clearInterstitialAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("admob", "Ad showed fullscreen content.")
                    }
                }
                interstitialAd!!.show(activity)
                // Stored right after show is requested rather than on dismissal; shouldShowAd
                // measures its interval from this time.
                AppPrefs.setAdLastShown(
                    LotteryApplication.getAppContext(),
                    System.currentTimeMillis()
                )
                fbAnalytics.logEvent("${tracking}_shown", null)
            }
        } else {
            fbAnalytics.logEvent("${tracking}_not_shown", null)
            AppLog.info("admob interstitial null")
        }
    }

    fun isRewardedLoaded() : Boolean{
        return rewardedAd != null
    }

    fun isInterstitialLoaded() : Boolean {
        return interstitialAd != null
    }

    fun updateInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    fun clearInterstitialAd(){
        this.interstitialAd = null
    }
    fun clearRewardedAd(){
        this.rewardedAd = null
    }

    /**
     * Returns at once, and the field is set only when a callback fires, so isInterstitialLoaded
     * stays false until then.
     */
    fun loadInterstitial(context : Context){
        //Google Ads: new AdRequest
        AppLog.debug("loading ad in AdManager")
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    //Log: adError message
                    Log.d("admob", error.toString())
                    interstitialAd = null
                }
            })
    }

    /**
     * Follows the same pattern for the rewarded ad: a success replaces rewardedAd and a failure
     * clears it.
     */
    fun loadRewarded(context: Context){
        AppLog.debug("loading ad in AdManager")
        val adRequest = AdRequest.Builder().build()
        val adUnitId = "YOUR_REWARDED_AD_UNIT_ID"
        RewardedAd.load(context, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                AppLog.info("onAdLoaded - rewarded")
                rewardedAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                rewardedAd = null
                AppLog.error("onAdFailedToLoad: $error")
            }
        })
    }

}
