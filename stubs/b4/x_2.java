// Stand-in for androidx.preference's PreferenceManager.getDefaultSharedPreferences (shrunk name b4.x_2):
// the default preferences, where the consent platform stores the IABTCF_* keys.
package b4;

import android.content.Context;
import android.content.SharedPreferences;

public final class x_2 {

    public static SharedPreferences i(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
