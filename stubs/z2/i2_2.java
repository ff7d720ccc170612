// Stand-in for Google Mobile Ads' MobileAdsSettingManager (the settings manager MobileAds.initialize drives).
package z2;

import android.content.Context;

import java.util.ArrayList;

import ads.InitializationListener;

import s2.p;

public final class i2_2 {

    private static i2_2 instance;

    /** Lock of the initialization state and listeners. */
    public final Object a = new Object();
    /** Listeners waiting for the initialization to end. */
    public final ArrayList<InitializationListener> b = new ArrayList<>();
    /** Initialization running. */
    public boolean c;
    /** Initialization ended. */
    public boolean d;
    /** Lock of the settings service. */
    public final Object e = new Object();
    /** The settings service, once bound. */
    public SettingManagerService f;
    /** Request configuration. */
    public final p g = new p();

    public static synchronized i2_2 c() {
        if (instance == null) instance = new i2_2();
        return instance;
    }

    /** Binds the settings service. */
    public final void a(Context context) {
        if (f == null) f = new SettingManagerService();
    }

    /** Whether the initialization has ended. */
    public final boolean b() {
        return d;
    }

    /** Initializes on the calling thread; the service reports the end to its listener. */
    public final void e(Context context) {
        f.a();
    }
}
