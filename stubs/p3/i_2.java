// Stand-in for Play services' GmsClient (com.google.android.gms.common.internal.GmsClient): a client
// of a Play-services service. Offline, the service it binds is the local stand-in ServiceBinder.
package p3;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import o3.c_2;
import o3.h_2;

public abstract class i_2 {

    private IInterface service;

    public i_2(Context context, Looper looper, int serviceId, f_2 connectionCallbacks, c_2 clientSettings,
            h_2 onConnectionFailedListener) {
    }

    /** Minimum Play-services version. */
    public abstract int h();

    /** The service interface over the binder. */
    public abstract IInterface j(IBinder service);

    /** Features of the API. */
    public abstract m3.d_2[] l();

    /** Service descriptor. */
    public abstract String q();

    /** Action that starts the service. */
    public abstract String r();

    /** Whether the client sends telemetry. */
    public abstract boolean s();

    /** Extra arguments of the service request. */
    public abstract Bundle n();

    /** The service interface, bound on first use. */
    public final IInterface v() {
        // Binds on demand and never fails, where the real client throws when not connected.
        if (service == null) service = j(new ServiceBinder(q()));
        return service;
    }
}
