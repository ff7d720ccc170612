// Stand-in for Play services' TelemetryData (com.google.android.gms.common.internal.TelemetryData).
package p3;

public final class n_2 {
}
