// Stand-in for Play services' client builder of the client telemetry API: builds a TelemetryServiceClient.
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import n3.ClientBuilder;

import o3.c_2;
import o3.h_2;

import p3.i_2;
import p3.o_2;

public final class TelemetryClientFactory extends ClientBuilder {

    public TelemetryClientFactory(int kind) {
    }

    @Override
    public final i_2 a(Context context, Looper looper, c_2 clientSettings, Object options,
            p3.f_2 connectionCallbacks, h_2 onConnectionFailedListener) {
        return new TelemetryServiceClient(context, looper, connectionCallbacks, (o_2) options, clientSettings,
                onConnectionFailedListener);
    }
}
