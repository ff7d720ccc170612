/*
 * Clears one of the capacitor energy screen's three inputs, chosen by the index fixed at
 * construction, then focuses it, clears the shown result and drops all field errors.
 */
package formula.ui;

import android.view.View;

public final class EnergyCapacitorClearListener implements View.OnClickListener {

    public final EnergyCapacitorFragment owner;

    public final int index;

    public EnergyCapacitorClearListener(EnergyCapacitorFragment instance,
                                        int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is the energy input and 1 the capacitance input; every other value, including
        // negatives, falls through to the voltage input.
        switch (this.index) {
            case 0:
                this.owner.energyInput.setText("");
                this.owner.energyInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.capacitanceInput.setText("");
                this.owner.capacitanceInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.voltageInput.setText("");
                this.owner.voltageInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
