// Stand-in for Play services' ClientSettings (com.google.android.gms.common.internal.ClientSettings).
package o3;

public final class c_2 {
}
