package f2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the app keeps in its preferences file "prefs_physics_calc": the language
 * ("settings_locale"), the quiz's sound and vibration, and the precision chosen for each physical
 * constant ("settings_constant_*", read by the formulas).
 */
public final class AppSettings {

    public static final String PREFERENCES_NAME = "prefs_physics_calc";

    public final SharedPreferences preferences;

    public AppSettings(Context context, int mode) {
        // mode is passed straight to getSharedPreferences, and the callers shown use MODE_PRIVATE.
        // FormulaBase reads the same file by name.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, mode);
    }

    // The language chosen in the language dialog ("" until one is chosen: the system's)
    public final String load() {
        return preferences.getString("settings_locale", "");
    }
}
