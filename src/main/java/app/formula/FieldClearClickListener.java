/*
 * Empties one of three text inputs on a FormulaInputFragment when the user clicks. The constructor
 * fixes which input by fieldIndex, and onClick picks it: 0 is speedInput, 1 is angularSpeedInput,
 * and any other value is lengthInput. After emptying the chosen field, it moves focus back to it,
 * passes null to the owner's showResult and calls clearErrors. The owner and its input fields must
 * be non-null by the first click, or the dereference throws a NullPointerException.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import formula.FormulaInputFragment;

public final class FieldClearClickListener implements View.OnClickListener {
    /**
     * Picks the input to clear. It is fixed when the listener is built, so each field needs its
     * own instance.
     */
    public final int fieldIndex;
    public final FormulaInputFragment owner;

    public FieldClearClickListener(FormulaInputFragment angularSpeedTangentialFragment, int i) {
        this.fieldIndex = i;
        this.owner = angularSpeedTangentialFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every branch runs the same four steps on a different input: empty it, focus it, reset
        // the result, clear errors. Only the selected field changes.
        switch (this.fieldIndex) {
            case 0:
                FormulaInputFragment angularSpeedTangentialFragment = this.owner;
                TextInputEditText textInputEditText = angularSpeedTangentialFragment.speedInput;
                textInputEditText.setText("");
                textInputEditText.requestFocus();
                angularSpeedTangentialFragment.showResult(null);
                angularSpeedTangentialFragment.clearErrors();
                break;
            case 1:
                FormulaInputFragment angularSpeedTangentialFragment2 = this.owner;
                TextInputEditText textInputEditText2 = angularSpeedTangentialFragment2.angularSpeedInput;
                textInputEditText2.setText("");
                textInputEditText2.requestFocus();
                angularSpeedTangentialFragment2.showResult(null);
                angularSpeedTangentialFragment2.clearErrors();
                break;
            // Catches 2 and also any other index, including negative ones, so an out-of-range
            // index clears lengthInput rather than doing nothing.
            default:
                FormulaInputFragment angularSpeedTangentialFragment3 = this.owner;
                TextInputEditText textInputEditText3 = angularSpeedTangentialFragment3.lengthInput;
                textInputEditText3.setText("");
                textInputEditText3.requestFocus();
                angularSpeedTangentialFragment3.showResult(null);
                angularSpeedTangentialFragment3.clearErrors();
                break;
        }
    }
}
