/*
 * Click handler that an ElectricCurrentFragment attaches to each input; the index fixed at
 * construction picks the field, with 0 meaning currentInput, 1 chargeInput and every other value
 * timeInput. Each branch reads the owner's public view fields directly, so those views must be
 * bound before a click arrives.
 */
package formula.ui;

import android.view.View;

// Clears one input of the owning fragment, chosen by index, then resets the shown result and the errors.
public final class ClearElectricInputListener implements View.OnClickListener {

    public final int index;
    public final ElectricCurrentFragment owner;

    public ClearElectricInputListener(ElectricCurrentFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // An index outside 0 and 1, negative ones included, lands in default and clears timeInput.
        switch (this.index) {
            case 0: {
                this.owner.currentInput.setText("");
                this.owner.currentInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
            case 1: {
                this.owner.chargeInput.setText("");
                this.owner.chargeInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
            default: {
                this.owner.timeInput.setText("");
                this.owner.timeInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
        }
    }
}
