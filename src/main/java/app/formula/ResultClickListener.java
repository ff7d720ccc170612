/*
 * Click handler that passes one StevinTheoremFragment input to the fragment's clearInput, chosen
 * by the index fixed at construction: 0 pressure1Input, 1 pressure2Input, 2 densityInput, 3
 * accelerationInput, 4 length1Input, and any other value length2Input.
 */
package app.formula;

import android.view.View;

public final class ResultClickListener implements View.OnClickListener {
    public final int index;
    public final StevinTheoremFragment fragment;

    public ResultClickListener(final StevinTheoremFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (index) {
            case 0: {
                fragment.clearInput(fragment.pressure1Input);
                break;
            }
            case 1: {
                fragment.clearInput(fragment.pressure2Input);
                break;
            }
            case 2: {
                fragment.clearInput(fragment.densityInput);
                break;
            }
            case 3: {
                fragment.clearInput(fragment.accelerationInput);
                break;
            }
            case 4: {
                fragment.clearInput(fragment.length1Input);
                break;
            }
            // Fallback for every index above 4 or below 0.
            default: {
                fragment.clearInput(fragment.length2Input);
                break;
            }
        }
    }
}
