/*
 * Handles a click on a clear control for one of three inputs of a SpeedAverageFragment. It empties
 * the chosen field, focuses it, passes null to the fragment's showResult and then clears the
 * fragment's errors. Which field is cleared depends only on the index fixed at construction.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldSecondListener implements View.OnClickListener {
    public final int fieldIndex;
    public final SpeedAverageFragment owner;

    public ClearFieldSecondListener(SpeedAverageFragment fragment, int index) {
        this.fieldIndex = index;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 maps to the speed input and 1 to the length input; each branch repeats the same
        // four steps.
        switch (fieldIndex) {
            case 0: {
                TextInputEditText input = owner.speedInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            case 1: {
                TextInputEditText input = owner.lengthInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            // Any index other than 0 or 1 clears the time input, for example 2 or a negative
            // value.
            default: {
                TextInputEditText input = owner.timeInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
        }
    }
}
