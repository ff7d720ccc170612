// Stand-in for Google Mobile Ads' AdRequest.Builder (com.google.android.gms.ads.AdRequest.Builder).
package e;

import android.os.Bundle;

public final class v0_2 {

    public final Bundle a = new Bundle();

    public v0_2(int kind) {
    }

    /** Adds the AdMob adapter's network extras. */
    public final void t(Bundle extras) {
        a.putAll(extras);
    }
}
