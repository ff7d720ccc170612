package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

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
        switch (this.index) {
            case 0: {
                ElectricCurrentFragment f = this.owner;
                TextInputEditText input = f.currentInput;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
            case 1: {
                ElectricCurrentFragment f = this.owner;
                TextInputEditText input = f.chargeInput;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
            default: {
                ElectricCurrentFragment f = this.owner;
                TextInputEditText input = f.timeInput;
                input.setText("");
                input.requestFocus();
                f.showResult(null);
                f.clearErrors();
                break;
            }
        }
    }
}
