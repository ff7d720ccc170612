// Stand-in for androidx.drawerlayout.widget.DrawerLayout.DrawerListener: the drawer's slide offset is handed on to
// setProgress, as in androidx.appcompat.app.ActionBarDrawerToggle.
package drawer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public interface DrawerEventListener extends DrawerLayout.DrawerListener {

    void setProgress(float progress);

    @Override
    default void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // ActionBarDrawerToggle can turn its slide animation off, but this stub has no such switch
        // and passes on every clamped offset.
        setProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    default void onDrawerOpened(@NonNull View drawerView) {
        setProgress(1f);
    }

    @Override
    default void onDrawerClosed(@NonNull View drawerView) {
        setProgress(0f);
    }

    @Override
    default void onDrawerStateChanged(int newState) {
    }
}
