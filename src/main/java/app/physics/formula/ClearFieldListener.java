/*
 * Click listener that empties one input of a CharlesLawFragment, chosen by an index fixed at
 * construction: 0 and 1 pick the two temperatures, 2 picks volume 1.
 */
package app.physics.formula;

import android.view.View;

public final class ClearFieldListener implements View.OnClickListener {

    public final int index;
    public final CharlesLawFragment fragment;

    public ClearFieldListener(CharlesLawFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                fragment.clearField(fragment.temperature1Input);
                return;
            case 1:
                fragment.clearField(fragment.temperature2Input);
                return;
            case 2:
                fragment.clearField(fragment.volume1Input);
                return;
            // Any index other than 0, 1 or 2 clears volume 2.
            default:
                fragment.clearField(fragment.volume2Input);
        }
    }
}
