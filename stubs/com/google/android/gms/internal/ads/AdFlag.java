// Stand-in for a Google Mobile Ads flag (me.N8, lf.a, lf.b) with its value.
package com.google.android.gms.internal.ads;

public final class AdFlag {

    public final Object value;

    public AdFlag(Object value) {
        this.value = value;
    }

    public final Object m() {
        return value;
    }
}
