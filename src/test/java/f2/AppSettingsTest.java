package f2;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The language kept in "prefs_physics_calc" comes back through AppSettings, as the activities read it
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedLanguageIsReadBackAndNoneMeansTheSystems() {
        // With nothing saved, load gives "", meaning the system's language.
        assertEquals("", new AppSettings(context, Context.MODE_PRIVATE).load());
        // as LanguageDialog's OK saves it
        context.getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE).edit().putString("settings_locale", "pt").apply();
        assertEquals("pt", new AppSettings(context, Context.MODE_PRIVATE).load());
        assertEquals("pt", new AppSettings(context, Context.MODE_PRIVATE).preferences.getString("settings_locale", null));
    }
}
