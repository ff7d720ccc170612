/*
 * Wraps a service binder, passing the client telemetry service descriptor and 1 to its base class.
 */
package app.telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.ads.z9;

public final class ClientTelemetryProxy extends z9 {
    public ClientTelemetryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
    }
}
