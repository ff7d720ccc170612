// Stand-in for Google Mobile Ads' client log of remote-call errors.
package logging;

import android.util.Log;

public final class AdLog {

    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
