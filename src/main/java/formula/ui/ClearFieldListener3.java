/*
 * Click handler that empties one input of a FormulaFragment, chosen by fieldIndex, moves focus to
 * it, blanks the shown result and clears every error message.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldListener3 implements View.OnClickListener {
    public final int fieldIndex;
    public final FormulaFragment fragment;

    public ClearFieldListener3(FormulaFragment formulaFragment, int index) {
        this.fieldIndex = index;
        this.fragment = formulaFragment;
    }

    @Override
    public final void onClick(View view) {
        FormulaFragment formulaFragment = this.fragment;
        // Index 0 picks powerInput and 1 picks voltageInput; any other value, including negative
        // ones, falls to the default and clears currentInput.
        switch (this.fieldIndex) {
            case 0:
                TextInputEditText powerInput = formulaFragment.powerInput;
                powerInput.setText("");
                powerInput.requestFocus();
                // The answer is blanked because it was computed from the text just removed, and
                // errors are cleared afterwards so messages about the old input disappear too.
                formulaFragment.showResult(null);
                formulaFragment.clearErrors();
                return;
            case 1:
                TextInputEditText voltageInput = formulaFragment.voltageInput;
                voltageInput.setText("");
                voltageInput.requestFocus();
                formulaFragment.showResult(null);
                formulaFragment.clearErrors();
                return;
            default:
                TextInputEditText currentInput = formulaFragment.currentInput;
                currentInput.setText("");
                currentInput.requestFocus();
                formulaFragment.showResult(null);
                formulaFragment.clearErrors();
                return;
        }
    }
}
