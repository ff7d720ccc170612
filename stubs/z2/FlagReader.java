// Stand-in for Google Mobile Ads' flag value reader (q_2.d.c).
package z2;

import com.google.android.gms.internal.ads.AdFlag;

public final class FlagReader {

    public final Object a(AdFlag flag) {
        return flag.m();
    }
}
