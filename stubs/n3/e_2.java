// Stand-in for Play services' GoogleApi.Settings (com.google.android.gms.common.api.GoogleApi.Settings).
package n3;

public final class e_2 {

    /** The default settings. */
    public static final e_2 b = new e_2();
}
