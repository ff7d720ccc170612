/*
 * Reacts to banner load results by switching between the ad view and a fallback text view. A
 * loaded banner is made visible and any pending reload is cancelled. A failure shows the fallback
 * text, whose click opens the app store, and schedules a retry. delayStart is set after each
 * success and cleared after each failure, so the first failure after a success only clears the
 * flag and leaves the banner showing.
 */
package app.ui;

import android.view.View;

import ads.AdEventListener;
import ads.AdLoadError;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

public final class BannerAdListener extends AdEventListener {

    public final BaseActivity activity;

    public BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError loadAdError) {
        BaseActivity a = activity;
        if (!a.delayStart) {
            a.adView.setVisibility(View.GONE);
            a.adTextView.setVisibility(View.VISIBLE);
            a.adTextView.setOnClickListener(
                    new ClickDispatcher(ClickDispatcher.KIND_FALLBACK_BANNER_CLICK, this));
            // Removing before posting keeps at most one reload pending; the delay comes from the
            // InnerAdsRefreshRate integer resource.
            a.handler.removeCallbacks(a.startRunnable);
            // error code 2 gets no scheduled reload
            if (loadAdError.code != 2) {
                a.handler.postDelayed(a.startRunnable,
                        a.getResources().getInteger(R.integer.InnerAdsRefreshRate));
            }
        }
        a.delayStart = false;
    }

    @Override
    public final void onAdLoaded() {
        BaseActivity a = activity;
        a.delayStart = true;
        a.handler.removeCallbacks(a.startRunnable);
        a.adView.setVisibility(View.VISIBLE);
        a.adTextView.setVisibility(View.GONE);
        a.adTextView.setOnClickListener(null);
    }
}
