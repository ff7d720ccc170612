/*
 * Click handler that passes one AngularDisplacementFragment2 input to the fragment's clearInput,
 * chosen by the index fixed at construction: 0 angle1Input, 1 angle2Input, 2 angularSpeedInput,
 * any other value timeInput.
 */
package app.formula;

import android.view.View;

public final class LayoutErrorClickListener implements View.OnClickListener {
    public final int index;
    public final AngularDisplacementFragment2 fragment;

    public LayoutErrorClickListener(final AngularDisplacementFragment2 fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (index) {
            case 0: {
                fragment.clearInput(fragment.angle1Input);
                break;
            }
            case 1: {
                fragment.clearInput(fragment.angle2Input);
                break;
            }
            case 2: {
                fragment.clearInput(fragment.angularSpeedInput);
                break;
            }
            // Fallback for every index above 2 or below 0.
            default: {
                fragment.clearInput(fragment.timeInput);
                break;
            }
        }
    }
}
