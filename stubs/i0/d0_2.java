// Stand-in for the shrunk name of androidx.core.view.ViewCompat's API 16 helpers: hands each member on to the real ViewCompat.
package i0;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class d0_2 {

    // ViewCompat.postOnAnimation
    public static void m(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}
