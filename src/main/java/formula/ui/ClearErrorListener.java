/*
 * Routes a click to ElectricPotentialFragment.clearInput for one of its four inputs, chosen by the
 * index fixed at construction: 0 energy, 1 first charge, 2 second charge, anything else length.
 */
package formula.ui;

import android.view.View;

public final class ClearErrorListener implements View.OnClickListener {
    public final int index;
    public final ElectricPotentialFragment owner;

    public ClearErrorListener(ElectricPotentialFragment fragment, int i) {
        this.index = i;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        ElectricPotentialFragment fragment = this.owner;
        switch (this.index) {
            case 0:
                fragment.clearInput(fragment.energyInput);
                return;
            case 1:
                fragment.clearInput(fragment.charge1Input);
                return;
            case 2:
                fragment.clearInput(fragment.charge2Input);
                return;
            // Any index other than 0, 1 or 2, negative ones included, lands here and clears the
            // length input.
            default:
                fragment.clearInput(fragment.lengthInput);
        }
    }
}
