/*
 * Clears one input of an EnergyPotentialFragment when the attached view is clicked, by passing it
 * to the fragment's clearField. The index fixed at construction picks the field on every click: 0
 * energy, 1 mass, 2 acceleration, and any other value, negative included, the length input.
 */
package app.formula;

import android.view.View;

public final class ClearInputClickListener2 implements View.OnClickListener {

    public final EnergyPotentialFragment fragment;
    public final int index;

    public ClearInputClickListener2(EnergyPotentialFragment fragment,
                                    int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                fragment.clearField(
                        fragment.energyInput
                );
                break;
            case 1:
                fragment.clearField(fragment.massInput);
                break;
            case 2:
                fragment.clearField(
                        fragment.accelerationInput
                );
                break;
            default:
                fragment.clearField(fragment.lengthInput);
                break;
        }
    }
}
