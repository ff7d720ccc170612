/*
 * Empties one input of an ElectromotiveForceFragment on a click, chosen by index: 0 the voltage
 * field, 1 the energy field, any other value the charge field.
 */
package formula.ui;

import android.view.View;

public final class ElectromotiveForceClearListener implements View.OnClickListener {

    public final ElectromotiveForceFragment owner;

    /**
     * Fixed at construction; only 0 and 1 have their own branch, so every other value reaches the
     * charge field.
     */
    public final int index;

    public ElectromotiveForceClearListener(ElectromotiveForceFragment instance,
            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Each branch empties its field and focuses it for new typing, blanks the shown result
        // with showResult(null), then drops the fragment's field errors.
        switch (this.index) {
            case 0:
                this.owner.voltageInput.setText("");
                this.owner.voltageInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.energyInput.setText("");
                this.owner.energyInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.chargeInput.setText("");
                this.owner.chargeInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
