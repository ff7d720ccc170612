/*
 * Click handler for a clear icon on CentripetalForceFragment: option chooses which input
 * clearField empties, with 0 for force, 1 for mass, 2 for speed and any other value for radius.
 */
package app.formula;

import android.view.View;

/**
 * Clear text on a TextInputEditText when its clear-button is clicked.
 */
public final class ClearFieldClickListener3 implements View.OnClickListener {
    public final int option;
    public final CentripetalForceFragment fragment;

    public ClearFieldClickListener3(CentripetalForceFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0:
                fragment.clearField(fragment.forceInput);
                break;
            case 1:
                fragment.clearField(fragment.massInput);
                break;
            case 2:
                fragment.clearField(fragment.speedInput);
                break;
            // The default branch takes every value other than 0 to 2, so both 3 and a negative
            // option clear the radius input.
            default:
                fragment.clearField(fragment.radiusInput);
        }
    }
}
