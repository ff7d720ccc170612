// Stand-in for the shrunk name of androidx.appcompat.app.ActionBarDrawerToggle.ToolbarCompatDelegate (package-private
// in AppCompat): the drawer toggle delegate of a Toolbar, handing each member on to the toolbar.
package androidx.activity.result;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import appbar.DrawerToggleDelegate;

public class d_2 implements DrawerToggleDelegate {

    public Toolbar toolbar;
    public Drawable defaultNavigationIcon;
    public CharSequence defaultContentDescription;

    public d_2(Toolbar toolbar) {
        this.toolbar = toolbar;
        this.defaultNavigationIcon = toolbar.getNavigationIcon();
        this.defaultContentDescription = toolbar.getNavigationContentDescription();
    }

    @Override
    public Context getThemedContext() {
        return toolbar.getContext();
    }

    @Override
    public Drawable loadUpIndicator() {
        return defaultNavigationIcon;
    }

    @Override
    public boolean isNavigationVisible() {
        return true;
    }

    @Override
    public void setUpIndicator(Drawable upDrawable, int contentDescRes) {
        toolbar.setNavigationIcon(upDrawable);
        if (contentDescRes == 0) {
            toolbar.setNavigationContentDescription(defaultContentDescription);
        } else {
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    // Also the stand-in for Play services' Api (com.google.android.gms.common.api.Api): its name,
    // the builder of its clients and its client key
    public String name;
    public n3.ClientBuilder clientBuilder;
    public b5.e_2 clientKey;

    /**
     * This constructor takes a null builder or key, unlike Play services' Api, which throws on
     * either.
     */
    public d_2(String name, n3.ClientBuilder clientBuilder, b5.e_2 clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
