/*
 * Click listener that clears one input of a CosinesLawFragment, chosen by the index fixed at
 * construction: 0 for side A, 1 for B, 2 for C.
 */
package app.formula;

import android.view.View;

/**
 * Click listener that clears one of the input fields of a CosinesLawFragment,
 * chosen by index.
 */
public final class UnitClickListener implements View.OnClickListener {

    public final int index;
    public final CosinesLawFragment fragment;

    public UnitClickListener(CosinesLawFragment cosinesLawFragment, int index) {
        this.index = index;
        this.fragment = cosinesLawFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                fragment.clearField(fragment.sideAInput);
                break;
            case 1:
                fragment.clearField(fragment.sideBInput);
                break;
            case 2:
                fragment.clearField(fragment.sideCInput);
                break;
            // Any other index, including negative ones, clears the first angle input.
            default:
                fragment.clearField(fragment.angle1Input);
                break;
        }
    }
}
