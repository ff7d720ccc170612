// Stand-in for androidx.core's ContextCompat.getColor: hands on to the real one.
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorResolver {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
