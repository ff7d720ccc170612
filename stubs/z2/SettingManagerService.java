// Stand-in for Google Mobile Ads' remote settings service (IMobileAdsSettingManager) that
// i2_2 talks to: offline, it ends the initialization at once.
package z2;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.fl;

public final class SettingManagerService {

    public h2_2 listener;

    /** Sets the listener told when the initialization ends. */
    public final void y1(h2_2 listener) throws RemoteException {
        this.listener = listener;
    }

    /** Sets the mediation adapter creator. */
    public final void N1(fl adapterCreator) throws RemoteException {
    }

    /** Sets the request configuration. */
    public final void r1(t2_2 configuration) throws RemoteException {
    }

    /** Runs the initialization. */
    public final void a() {
        if (listener != null) listener.a();
    }
}
