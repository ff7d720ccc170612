/*
 * Clears one input of a ThermalFormulaFragment when its end icon is tapped, chosen by the index
 * given at construction. Each case empties the field, focuses it, blanks the shown result and
 * removes the owner's error messages, so no answer stays on screen once one of its inputs is gone.
 */
package app.physics.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/**
 * End icon listener that clears the input field chosen by index,
 * hides the result and clears the error messages.
 */
public final class InputClearListener implements View.OnClickListener {

    public final int index;
    public final ThermalFormulaFragment owner;

    public InputClearListener(ThermalFormulaFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        ThermalFormulaFragment owned = this.owner;

        // Index 0 is valueInput and 1 is energy1Input. Any other value, such as 2, reaches default
        // and clears energy2Input.
        switch (this.index) {
            case 0: {
                TextInputEditText input = owned.valueInput;
                // The text is emptied before the result is hidden and errors are cleared, so the
                // field is already blank when those steps run.
                input.setText("");
                input.requestFocus();
                owned.showResult(null);
                owned.clearErrors();
                break;
            }
            case 1: {
                TextInputEditText inputEnergy = owned.energy1Input;
                inputEnergy.setText("");
                inputEnergy.requestFocus();
                owned.showResult(null);
                owned.clearErrors();
                break;
            }
            default: {
                TextInputEditText inputEnergy2 = owned.energy2Input;
                inputEnergy2.setText("");
                inputEnergy2.requestFocus();
                owned.showResult(null);
                owned.clearErrors();
                break;
            }
        }
    }
}
