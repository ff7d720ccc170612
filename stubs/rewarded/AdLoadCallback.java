// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback).
package rewarded;

import ads.AdLoadError;

public abstract class AdLoadCallback {

    public void onAdFailedToLoad(AdLoadError loadAdError) {
    }

    public void onAdLoaded(Object ad) {
    }
}
