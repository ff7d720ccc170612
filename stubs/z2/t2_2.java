// Stand-in for Google Mobile Ads' request configuration parcel (built from s2.p).
package z2;

import s2.p;

public final class t2_2 {

    public final p configuration;

    public t2_2(p configuration) {
        this.configuration = configuration;
    }
}
