// Stand-in for Google Mobile Ads' initialization flags (shrunk name lf): both off.
package com.google.android.gms.internal.ads;

public final class lf {

    public static final AdFlag a = new AdFlag(Boolean.FALSE);
    public static final AdFlag b = new AdFlag(Boolean.FALSE);
}
