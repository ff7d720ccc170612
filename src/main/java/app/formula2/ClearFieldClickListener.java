/*
 * Clears one of the refraction fragment's four inputs when clicked. It passes that field to the
 * fragment's clearField, and the field is picked by the index fixed at construction: 0 and 1 are
 * the refraction inputs and 2 is the first angle input.
 */
package app.formula2;

import android.view.View;

public final class ClearFieldClickListener implements View.OnClickListener {
    public final int index;
    public final RefractionFormulaFragment fragment;

    public ClearFieldClickListener(RefractionFormulaFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                fragment.clearField(fragment.refraction1Input);
                break;
            case 1:
                fragment.clearField(fragment.refraction2Input);
                break;
            case 2:
                fragment.clearField(fragment.angle1Input);
                break;
            // Any index other than 0, 1 or 2, negatives included, selects the second angle field.
            default:
                fragment.clearField(fragment.angle2Input);
                break;
        }
    }
}
