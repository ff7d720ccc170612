/*
 * Keeps the activity's rewardedAd in step with load results: a failure clears it, and a successful
 * load stores the ad and attaches an AdCallbackAdapter of kind 0. That adapter clears the field
 * again once the ad is dismissed or fails to show, so the activity holds only an ad that has not
 * yet been used.
 */
package app.ui;

import android.os.RemoteException;

import ads.AdLoadError;

import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import client.RemoteAdService;
import client.RemoteContentCallback;

import com.google.android.gms.internal.ads.wj;

import logging.AdLog;

import rewarded.AdLoadCallback;
import rewarded.RewardedAdHandle;

public final class RewardedLoadCallback extends AdLoadCallback {

    public final BaseActivity activity;

    public RewardedLoadCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError loadAdError) {
        activity.rewardedAd = null;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        RewardedAdHandle rewardedAd = (RewardedAdHandle) ad;
        activity.rewardedAd = rewardedAd;
        // Kind 0 makes the adapter cast its target to this callback and reach the activity through
        // it.
        AdCallbackAdapter callback = new AdCallbackAdapter(0, this);
        // hand the full-screen callbacks to the remote ad service, if one is bound
        wj remoteAd = (wj) rewardedAd;
        // A RemoteException is logged and not rethrown; the ad stays stored even when the callback
        // could not be attached, and with no service no callback is attached.
        try {
            RemoteAdService service = remoteAd.c;
            if (service != null) {
                service.setContentCallback(new RemoteContentCallback(callback));
            }
        } catch (RemoteException e) {
            AdLog.logError("#007 Could not call remote method.", e);
        }
    }
}
