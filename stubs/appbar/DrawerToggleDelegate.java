// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle.Delegate, under the names DrawerToggle calls.
package appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DrawerToggleDelegate {

    // Delegate.getActionBarThemedContext
    Context getThemedContext();

    // Delegate.getThemeUpIndicator
    Drawable loadUpIndicator();

    // Delegate.isNavigationVisible
    boolean isNavigationVisible();

    // Delegate.setActionBarUpIndicator
    void setUpIndicator(Drawable upDrawable, int contentDescRes);
}
