// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial.InterstitialAd).
package ads;

import android.app.Activity;

public abstract class FullScreenAd {

    public abstract void show(Activity activity);
}
