/*
 * Clears one of the owner fragment's three inputs when its clear icon is tapped. The field is
 * picked by the mode fixed at construction. Afterwards the owner's result is blanked and all its
 * errors are cleared.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

//Class to handle TextInputLayout clear buttons!
public final class ClearFieldClickListener2 implements View.OnClickListener {

    /**
     * 0 selects the current field, 1 the voltage field, and any other value the resistance field.
     */
    public final int clickMode;
    public final ElectricShortCurrentFragment owner;

    // Constructor
    public ClearFieldClickListener2(ElectricShortCurrentFragment instance, int cm) {

        clickMode = cm;
        owner = instance;
    }

    @Override
    public final void onClick(View v) {

        TextInputEditText e;

        switch (clickMode) {
            case 0:
                e = owner.currentInput;
                e.setText("");
                e.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                e = owner.voltageInput;
                e.setText("");
                e.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            // Reached by 2 and by any value below 0 or above 1.
            default:
                e = owner.resistanceInput;
                e.setText("");
                e.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
