/*
 * Connects to the client telemetry service by overriding hooks of its base client: the descriptor
 * and start action name the service, j turns the bound binder into a ClientTelemetryProxy, and n
 * builds the extra arguments from the stored options. The options are kept from construction and
 * read on each call to n.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import b4.b0_2;

import o3.h_2;

import p3.f_2;
import p3.i_2;
import p3.o_2;

public final class TelemetryServiceClient extends i_2 {
    public final o_2 telemetryOptions;

    /**
     * Creates a client for the client telemetry service.
     */
    public TelemetryServiceClient(Context context, Looper looper, f_2 connectionCallbacks, o_2 telemetryOptions, o3.c_2 clientSettings, h_2 onConnectionFailedListener) {
        super(context, looper, 270, connectionCallbacks, clientSettings, onConnectionFailedListener);

        this.telemetryOptions = telemetryOptions;
    }

    @Override
    public int h() {
        return 203400000;
    }

    @Override
    public IInterface j(IBinder service) {
        if(service == null)
            return null;

        // When the binder lives in this process, queryLocalInterface can return the local object
        // directly; it is reused only if it is already a ClientTelemetryProxy, otherwise the
        // binder is wrapped in a new proxy.
        IInterface proxy = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");

        if(proxy instanceof ClientTelemetryProxy)
            return (ClientTelemetryProxy) proxy;

        return new ClientTelemetryProxy(service);
    }

    @Override
    public m3.d_2[] l() {
        return b0_2.J;
    }

    @Override
    public String q() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public String r() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public boolean s() {
        return true;
    }

    /**
     * Extra arguments holding the options' api name, when one is set.
     */
    @Override
    public Bundle n() {
        Bundle args = new Bundle();
        String api = telemetryOptions.b;
        if (api != null) {
            args.putString("api", api);
        }
        return args;
    }
}
