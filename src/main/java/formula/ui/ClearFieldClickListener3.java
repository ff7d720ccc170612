/*
 * Clears one input of a ResistanceFormulaFragment when its clear icon is clicked. The field
 * depends on index: 0 is voltage and 1 is charge. Each branch also refocuses that field, blanks
 * the result and removes all error messages.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener3 implements View.OnClickListener {

    public final int index;
    public final ResistanceFormulaFragment fragment;

    public ClearFieldClickListener3(final ResistanceFormulaFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                final TextInputEditText voltageInput = fragment.voltageInput;
                voltageInput.setText("");
                voltageInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            case 1:
                final TextInputEditText chargeInput = fragment.chargeInput;
                chargeInput.setText("");
                chargeInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            // Any index other than 0 or 1, not just 2, falls through to the length field.
            default:
                final TextInputEditText lengthInput = fragment.lengthInput;
                lengthInput.setText("");
                lengthInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
        }
    }
}
