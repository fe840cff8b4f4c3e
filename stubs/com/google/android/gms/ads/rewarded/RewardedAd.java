/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd. A load reports "no fill" on the main thread,
 * unless a test has provided an ad first with {@link #provideTestAd(boolean)}; app code never calls
 * that hook. A provided ad, once shown, reports onAdShowedFullScreenContent, then the reward only if
 * the test said the user watched to the end, then onAdDismissedFullScreenContent.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayDeque;

public class RewardedAd {

    /** Ads provided by tests, for the loads of the current application; each is one load's fill. */
    private static final ArrayDeque<Boolean> provided = new ArrayDeque<>();
    private static Application providedFor;

    private final boolean userWatchesToEnd;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(boolean userWatchesToEnd) {
        this.userWatchesToEnd = userWatchesToEnd;
    }

    /**
     * Test hook: the next load succeeds; when its ad is shown, the user watches it to the end (and
     * earns the reward) only if userWatchesToEnd.
     */
    public static void provideTestAd(boolean userWatchesToEnd) {
        provided().add(userWatchesToEnd);
    }

    /** What was provided for another application (an earlier test) is dropped. */
    private static ArrayDeque<Boolean> provided() {
        Application app = ActivityThread.currentApplication();
        if (app != providedFor) {
            providedFor = app;
            provided.clear();
        }
        return provided;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        // adUnitId and adRequest are ignored in this stub, unlike the SDK, which sends them to its
        // ad server.
        Boolean fill = provided().poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill == null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(
                        AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(fill));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** An ad shows once; showing it again fails to show. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The activity is ignored here, whereas the SDK presents the ad over it; this stub fires
        // the callbacks with nothing on screen.
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (again) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (userWatchesToEnd) {
                // The reward item passed here has no amount or type, unlike the SDK's.
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
