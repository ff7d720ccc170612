/*
 * Clears one of four ElectricFormulaFragment inputs on click, chosen by index and passed to the
 * fragment's clearField.
 */
package formula.ui;

import android.view.View;

public final class ClearInputClickListener3 implements View.OnClickListener {

    public final int index;
    public final ElectricFormulaFragment fragment;

    public ClearInputClickListener3(final ElectricFormulaFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                fragment.clearField(fragment.workInput);
                break;
            case 1:
                fragment.clearField(fragment.chargeInput);
                break;
            case 2:
                fragment.clearField(fragment.voltage1Input);
                break;
            // Index 3 and any other unmatched value clear voltage2Input.
            default:
                fragment.clearField(fragment.voltage2Input);
                break;
        }
    }
}
