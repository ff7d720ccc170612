// Stand-in for Google Mobile Ads' mediation adapter creator (shrunk name fl).
package com.google.android.gms.internal.ads;

public final class fl {
}
