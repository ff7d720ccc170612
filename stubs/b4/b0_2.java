// Stand-in for Play services' client telemetry features (shrunk name b4.b0_2).
package b4;

import m3.d_2;

public final class b0_2 {

    public static final d_2 I = new d_2("CLIENT_TELEMETRY", 1);
    public static final d_2[] J = {I};
}
