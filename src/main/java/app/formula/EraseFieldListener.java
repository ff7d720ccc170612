/*
 * Handles a click on one of the end icons of a HydrostaticDensityFragment's inputs, with mode
 * choosing the field: 0 is densityInput, 1 is massInput and any other value is volumeInput. The
 * chosen field is emptied and focused, then the fragment's answer is blanked through
 * showResult(null) and its input errors are cleared.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class EraseFieldListener implements View.OnClickListener {
    public final int mode;
    public final HydrostaticDensityFragment owner;

    public EraseFieldListener(HydrostaticDensityFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        HydrostaticDensityFragment fragment = this.owner;

        switch (this.mode) {
            case 0:
                TextInputEditText value1 = fragment.densityInput;
                value1.setText("");
                value1.requestFocus();
                // Blanking the answer after emptying the field keeps an old result from standing
                // beside an incomplete input.
                fragment.showResult(null);
                fragment.clearErrors();
                return;

            case 1:
                TextInputEditText value2 = fragment.massInput;
                value2.setText("");
                value2.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;

            default:
                TextInputEditText value3 = fragment.volumeInput;
                value3.setText("");
                value3.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
        }
    }
}
