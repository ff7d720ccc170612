package appbar;

import android.view.View;

import app.ui.DrawerToggle;

// The toolbar's navigation click listener, switched by kind: 0 toggles the drawer of a DrawerToggle.
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every kind, 0 included, takes the default branch. The target must be a DrawerToggle, or
        // the cast throws.
        switch (kind) {
            default:
                ((DrawerToggle) target).toggleDrawer();
                break;
        }
    }
}
