// Stand-in for Play services' telemetry RemoteCall (kind 18: sends the telemetry data to the
// client telemetry service, then ends the task).
package e;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.z9;

import o3.i_2;

public final class t0_2 implements i_2 {

    public final int kind;
    public final Object target;

    public t0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void m(p3.i_2 client, f4.f_2 source) {
        try {
            z9 service = (z9) client.v();
            // Writes no telemetry data, unlike the real call.
            service.b(1, service.a());
            source.b(null);
        } catch (RemoteException e) {
            source.c(e);
        }
    }
}
