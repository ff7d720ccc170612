// Stand-in for Google Mobile Ads' client log (shrunk name b3.f0_2).
package b3;

import android.util.Log;

public final class f0_2 {

    private static final String TAG = "Ads";

    public static void e(String message) {
        Log.i(TAG, message);
    }

    public static void h(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void k(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
