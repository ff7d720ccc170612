// Stand-in for Play services' TelemetryLoggingOptions (com.google.android.gms.common.internal.TelemetryLoggingOptions).
package p3;

public final class o_2 {

    /** The default options: no api name. */
    public static final o_2 c = new o_2(null);

    /** The api name, or null. */
    public final String b;

    public o_2(String api) {
        this.b = api;
    }
}
