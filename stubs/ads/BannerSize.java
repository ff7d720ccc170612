// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize) as the adaptive banner uses it.
package ads;

public final class BannerSize {

    /** The size used when the screen can't be measured. */
    public static final BannerSize INVALID = new BannerSize(-3, -3);

    public final int width;
    public final int height;
    public boolean adaptive;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
