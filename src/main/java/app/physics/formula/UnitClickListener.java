/*
 * Click handler that clears one input field of a ThermalFormulaFragment2, chosen by the index
 * fixed at construction.
 */
package app.physics.formula;

import android.view.View;

public final class UnitClickListener implements View.OnClickListener {
    public final int index;
    public final ThermalFormulaFragment2 fragment;

    public UnitClickListener(ThermalFormulaFragment2 fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Indices 0 to 2 pick capacity, energy and first temperature; any other index, negative
        // ones included, clears the second temperature input.
        switch (index) {
            case 0:
                fragment.clearInput(fragment.capacityInput);
                break;
            case 1:
                fragment.clearInput(fragment.energyInput);
                break;
            case 2:
                fragment.clearInput(fragment.temperature1Input);
                break;
            default:
                fragment.clearInput(fragment.temperature2Input);
                break;
        }
    }
}
