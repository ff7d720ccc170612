// Stand-in for Google Mobile Ads' rewarded ad implementation (shrunk name wj), holding its remote service.
package com.google.android.gms.internal.ads;

import client.RemoteAdService;

import rewarded.RewardedAdHandle;

public class wj extends RewardedAdHandle {

    /** The remote ad service, or null when none is bound. */
    public RemoteAdService c;
}
