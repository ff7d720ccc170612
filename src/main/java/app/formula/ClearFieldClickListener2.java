/*
 * Clears one input of an EnergyKineticFragment picked by fieldIndex: 0 is energy, 1 is mass, and
 * any other value is speed. It then focuses that input, resets the answer and clears all errors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener2 implements View.OnClickListener {

    /**
     * Fixed at construction; it selects the field that each click clears.
     */
    public final int fieldIndex;
    public final EnergyKineticFragment fragment;

    public ClearFieldClickListener2(EnergyKineticFragment fragment, int i) {
        this.fieldIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EnergyKineticFragment fragment = this.fragment;
        TextInputEditText tie;

        switch (this.fieldIndex) {
            case 0:
                tie = fragment.energyInput;
                tie.setText("");
                tie.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;

            case 1:
                tie = fragment.massInput;
                tie.setText("");
                tie.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;

            // Covers index 2 and every other value, so an unexpected index clears the speed field.
            default:
                tie = fragment.speedInput;
                tie.setText("");
                tie.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
        }
    }
}
