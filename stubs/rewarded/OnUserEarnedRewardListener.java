// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (com.google.android.gms.ads.OnUserEarnedRewardListener).
package rewarded;

public interface OnUserEarnedRewardListener {

    /** @param reward the reward earned (its RewardItem). */
    void onUserEarnedReward(Object reward);
}
