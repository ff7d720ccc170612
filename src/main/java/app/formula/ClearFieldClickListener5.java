/*
 * Click handler for an end icon of an AngularDisplacementFragment input. The index fixed at
 * construction picks the field: 0 is lengthOneInput, 1 is angleOneInput, and any other value is
 * lengthTwoInput. It empties that field and focuses it, sets the result to "-", and clears the
 * input errors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener5 implements View.OnClickListener {
    public final int index;
    public final AngularDisplacementFragment fragment;

    public ClearFieldClickListener5(AngularDisplacementFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AngularDisplacementFragment target = this.fragment;
        // Only 0 and 1 have their own cases, so an index such as 2, 7 or -1 all fall to the
        // default branch and clear lengthTwoInput.
        switch (this.index) {
            case 0:
                TextInputEditText lengthOne = target.lengthOneInput;
                lengthOne.setText("");
                lengthOne.requestFocus();
                target.showResult(null);
                target.clearErrors();
                return;
            case 1:
                TextInputEditText angleOne = target.angleOneInput;
                angleOne.setText("");
                angleOne.requestFocus();
                target.showResult(null);
                target.clearErrors();
                return;
            default:
                TextInputEditText lengthTwo = target.lengthTwoInput;
                lengthTwo.setText("");
                lengthTwo.requestFocus();
                target.showResult(null);
                target.clearErrors();
                return;
        }
    }
}
