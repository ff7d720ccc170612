package w3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

// Applies the language the user chose in the settings.
public final class AppLocale {

    private AppLocale() {
    }

    // Sets the saved language ("sys" or none: the system's) on the context's resources
    public static void apply(Context context, String language) {
        Locale locale;
        // Null, empty or "sys" take the device's first locale from the system resources, not from
        // the context's, which an earlier call may have changed.
        if (language == null || language.isEmpty() || language.equals("sys"))
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        else locale = new Locale(language);
        // The JVM default is set too, so formatting after this call follows the chosen language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
