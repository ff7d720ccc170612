/*
 * Click handler that a MagneticFluxDensityWireFragment attaches to each input; index 0 clears
 * tieMagneticDensity, 1 clears tieCurrent1, and any other value clears tieLength1. It touches the
 * owner's public view fields directly, so the owner's views must be bound before a click arrives.
 */
package formula.ui;

import android.view.View;

// Clears one input of the owning fragment, chosen by index, then resets the shown result and the errors.
public final class ClearInputListener implements View.OnClickListener {

    public final int index;
    public final MagneticFluxDensityWireFragment owner;

    public ClearInputListener(MagneticFluxDensityWireFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Indexes other than 0 and 1, negatives too, fall through to default and clear tieLength1.
        switch (this.index) {
            case 0: {
                this.owner.tieMagneticDensity.setText("");
                this.owner.tieMagneticDensity.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
            case 1: {
                this.owner.tieCurrent1.setText("");
                this.owner.tieCurrent1.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
            default: {
                this.owner.tieLength1.setText("");
                this.owner.tieLength1.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            }
        }
    }
}
