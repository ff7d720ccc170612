// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads.AdView), the banner view.
// Offline, as these machines are, every request fails with a network error (code 2), reported on
// the main thread as the real view does.
package s2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import ads.AdEventListener;
import ads.AdLoadError;
import ads.BannerSize;

public final class i_2 extends FrameLayout {

    public String adUnitId;
    public BannerSize adSize;
    public AdEventListener listener;
    public boolean destroyed;

    public i_2(Context context) {
        super(context);
    }

    public final void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public final void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * No check that the ad unit and size are set, though AdView throws without them.
     */
    public final void loadAd(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailedToLoad(new AdLoadError(2, "Network error."));
            }
        });
    }

    /** Destroys the banner. */
    public final void a() {
        destroyed = true;
    }

    /** Pauses the banner: nothing runs offline. */
    public final void c() {
    }

    /** Resumes the banner: nothing runs offline. */
    public final void d() {
    }
}
