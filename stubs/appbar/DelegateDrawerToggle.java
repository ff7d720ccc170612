// Stand-in for the drawer toggle delegate of an AppCompat activity (AppCompatDelegate's ActionBarDrawerToggle.Delegate):
// wraps the real delegate and hands each member on to it.
package appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;

public class DelegateDrawerToggle implements DrawerToggleDelegate {

    public final ActionBarDrawerToggle.Delegate delegate;

    public DelegateDrawerToggle(ActionBarDrawerToggle.Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Context getThemedContext() {
        return delegate.getActionBarThemedContext();
    }

    @Override
    public Drawable loadUpIndicator() {
        return delegate.getThemeUpIndicator();
    }

    @Override
    public boolean isNavigationVisible() {
        return delegate.isNavigationVisible();
    }

    @Override
    public void setUpIndicator(Drawable upDrawable, int contentDescRes) {
        delegate.setActionBarUpIndicator(upDrawable, contentDescRes);
    }
}
