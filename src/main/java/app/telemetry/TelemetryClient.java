package app.telemetry;

import android.content.Context;

import app.model.MultiModeHelper;

import b4.b0_2;

import b5.e_2;

import e.t0_2;

import f4.m_2;

import n3.f_2;

import p3.n_2;
import p3.o_2;

public final class TelemetryClient extends f_2 {
    public static final androidx.activity.result.d_2 API;

    static {
        e_2 key = new e_2();
        TelemetryClientFactory factory = new TelemetryClientFactory(0);
        API = new androidx.activity.result.d_2("ClientTelemetry.API", factory, key);
    }

    /**
     * Creates a client for the client telemetry API.
     * 
     * @param context application's Context
     */
    public TelemetryClient(Context context) {
        super(context, API, o_2.c, n3.e_2.b);
    }

    /**
     * Sends the given telemetry data through this client.
     * 
     * @param telemetryData telemetry data to send
     * @return the Task of the call
     */
    public final m_2 sendTelemetry(n_2 telemetryData) {
        MultiModeHelper builder = new MultiModeHelper();
        // The only feature listed for this call.
        builder.owner = new m3.d_2[]{b0_2.I};
        // build() keeps enabled false whatever features are given.
        builder.enabled = false;
        t0_2 telemetryMethod = new t0_2(18, telemetryData);
        // The callback must be set before build(), which throws without it.
        builder.callback = telemetryMethod;
        return this.c(2, builder.build());
    }
}
