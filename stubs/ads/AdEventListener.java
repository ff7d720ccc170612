// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): the banner's load callbacks.
package ads;

public abstract class AdEventListener {

    public void onAdFailedToLoad(AdLoadError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
