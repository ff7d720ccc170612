package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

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
        switch (this.index) {
            case 0: {
                MagneticFluxDensityWireFragment f = this.owner;
                TextInputEditText input = f.tieMagneticDensity;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
            case 1: {
                MagneticFluxDensityWireFragment f = this.owner;
                TextInputEditText input = f.tieCurrent1;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
            default: {
                MagneticFluxDensityWireFragment f = this.owner;
                TextInputEditText input = f.tieLength1;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
        }
    }
}
