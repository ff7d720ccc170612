/*
 * Empties one ElectricFieldFragment input on click: mode 0 is force, 1 is electric field, and any
 * other value is charge. After emptying the field it focuses it, blanks the shown result and
 * clears every error, so an earlier answer is not left beside edited input.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputClickListener2 implements View.OnClickListener {

    public final int mode;
    public final ElectricFieldFragment calcFragment;

    public ClearInputClickListener2(ElectricFieldFragment calcFragment, int mode) {
        this.mode = mode;
        this.calcFragment = calcFragment;
    }

    @Override
    public final void onClick(View v) {
        TextInputEditText textInputEditText;

        switch (mode) {
            case 0:
                textInputEditText = calcFragment.forceInput;
                break;

            case 1:
                textInputEditText = calcFragment.electricFieldInput;
                break;

            default:
                textInputEditText = calcFragment.chargeInput;
        }

        textInputEditText.setText("");
        // Focus moves to the emptied field so the user can type the new value at once.
        textInputEditText.requestFocus();

        calcFragment.showResult(null);
        calcFragment.clearErrors();
    }

} //:~ end
