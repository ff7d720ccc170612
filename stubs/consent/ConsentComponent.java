// Stand-in for the User Messaging Platform's per-application component, which provides the form loader.
package consent;

import android.content.Context;

import java.util.function.Supplier;

public final class ConsentComponent {

    private static ConsentComponent instance;

    public final Supplier<Object> formLoaderProvider = ConsentFormLoader::new;

    public static synchronized ConsentComponent get(Context context) {
        if (instance == null) instance = new ConsentComponent();
        return instance;
    }
}
