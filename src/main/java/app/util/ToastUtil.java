package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, in a toast.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // A message under its title
    public static void show(Context context, String title, String message) {
        // The title goes on the first line and the message on the second. This form stays up for
        // LENGTH_LONG; the one-message form uses LENGTH_SHORT.
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
    }
}
