/*
 * Shows or hides a view on the FormulaActivity held in value depending on how far its app bar has
 * scrolled.
 */
package app.ui;

import android.view.View;

import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.appbar.AppBarLayout;

public final class IndexedValue implements AppBarLayout.OnOffsetChangedListener {

    public final int index;
    public final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    // Kind 0: FormulaActivity hides its calculator button while the app bar is collapsed
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        FormulaActivity activity = (FormulaActivity) this.value;
        int range = appBarLayout.getTotalScrollRange();
        // Collapsed means scrolled by the whole range, e.g. range 200 with offset -200 is
        // collapsed and -150 is not; a range of 0 never counts as collapsed, so the view stays
        // visible.
        boolean collapsed = range > 0 && Math.abs(verticalOffset) >= range;
        activity.calcContainer.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }
}
