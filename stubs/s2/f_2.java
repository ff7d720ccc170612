// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest), built from e.v0_2.
package s2;

import android.os.Bundle;

import e.v0_2;

public final class f_2 {

    /** Network extras of the AdMob adapter ("npa" = "1" asks for non-personalised ads). */
    public final Bundle a;

    public f_2(v0_2 builder) {
        this.a = new Bundle(builder.a);
    }
}
