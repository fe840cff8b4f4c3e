/** Stand-in for the Google Mobile Ads SDK's RewardItem: the reward handed to OnUserEarnedRewardListener. */
package com.google.android.gms.ads.rewarded;

/**
 * Empty here, unlike the SDK's, which gives getAmount and getType.
 */
public interface RewardItem {
}
