/*
 * Click handler that asks an EquationFragment to clear one of its four inputs. The index fixed at
 * construction picks the input: 0 is speed1Input, 1 is speed2Input, 2 is accelerationInput, and
 * any other value is timeInput.
 */
package app.formula;

import android.view.View;

public final class FieldClickListener implements View.OnClickListener {
    public final int index;
    public final EquationFragment fragment;

    public FieldClickListener(EquationFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EquationFragment fragment1 = this.fragment;
        // This class only maps the index to a field; what clearing involves is decided by
        // EquationFragment.clearField.
        switch (this.index) {
            case 0:
                fragment1.clearField(fragment1.speed1Input);
                return;
            case 1:
                fragment1.clearField(fragment1.speed2Input);
                return;
            case 2:
                fragment1.clearField(fragment1.accelerationInput);
                return;
            default:
                fragment1.clearField(fragment1.timeInput);
                return;
        }
    }
}
