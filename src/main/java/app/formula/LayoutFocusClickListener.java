/*
 * Click handler that passes one SinesLawFragment input to the fragment's clearField, chosen by the
 * index fixed at construction: 0 sideAInput, 1 sideBInput, 2 angle1Input, any other value
 * angle2Input.
 */
package app.formula;

import android.view.View;

public final class LayoutFocusClickListener implements View.OnClickListener {
    public final int index;
    public final SinesLawFragment fragment;

    public LayoutFocusClickListener(SinesLawFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                fragment.clearField(fragment.sideAInput);
                break;
            }
            case 1: {
                fragment.clearField(fragment.sideBInput);
                break;
            }
            case 2: {
                fragment.clearField(fragment.angle1Input);
                break;
            }
            // Fallback for every index above 2 or below 0.
            default: {
                fragment.clearField(fragment.angle2Input);
                break;
            }
        }
    }
}
