// Stand-in for the shrunk name of androidx.core.view.ViewCompat.
package i0;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

public final class v0_2 {

    // ViewCompat's map of view animators (private in the real class); callers only read it
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> a = new WeakHashMap<>();
}
