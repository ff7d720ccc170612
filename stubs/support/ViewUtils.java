// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads.FullScreenContentCallback),
// under the shrunk name support.ViewUtils that app.ui.AdCallbackAdapter extends.
package support;

public abstract class ViewUtils {

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow() {
    }

    public void onAdImpression() {
    }

    public void onAdShowed() {
    }
}
