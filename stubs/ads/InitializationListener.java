// Stand-in for Google Mobile Ads' OnInitializationCompleteListener
// (com.google.android.gms.ads.initialization.OnInitializationCompleteListener).
package ads;

public interface InitializationListener {

    void onInitializationComplete();
}
