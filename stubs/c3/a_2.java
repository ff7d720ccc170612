// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded.RewardedAd).
// Offline, as these machines are, every load fails with a network error (code 2), reported on
// the main thread as the real class does; an ad exists only where a test makes one, and it
// rewards only when the test calls the rewardListener that show() keeps.
package c3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdLoadError;

import rewarded.AdLoadCallback;
import rewarded.OnUserEarnedRewardListener;

import s2.f_2;

import support.ViewUtils;

public abstract class a_2 {

    public ViewUtils contentCallback;
    public OnUserEarnedRewardListener rewardListener;

    /** Loads a rewarded ad for the ad unit and tells the callback. */
    public static void b(Context context, String adUnitId, f_2 request, AdLoadCallback callback) {
        // Ignores the context, ad unit and request, which the real load sends.
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new AdLoadError(2, "Network error.")));
    }

    public void setFullScreenContentCallback(ViewUtils callback) {
        this.contentCallback = callback;
    }

    /** Shows the ad: it is on screen until the test ends it. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        this.rewardListener = listener;
        if (contentCallback != null) contentCallback.onAdShowed();
    }
}
