// Stand-in for Google Mobile Ads' flags (com.google.android.gms.internal.ads, shrunk name me).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class me {

    /** Initialize on a background thread: off. */
    public static final AdFlag N8 = new AdFlag(Boolean.FALSE);

    /** Loads the flags for the context: the defaults stand here. */
    public static void a(Context context) {
    }
}
