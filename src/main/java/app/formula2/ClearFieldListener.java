/*
 * Click listener that empties one of five DopplerEffectFragment inputs through its clearInput
 * method, chosen by the index fixed at construction. Indices 0 and 1 pick the two frequency
 * inputs, and 2 and 3 pick the first two speed inputs.
 */
package app.formula2;

import android.view.View;

/**
 * Clears one input field of DopplerEffectFragment.
 */
public final class ClearFieldListener implements View.OnClickListener {
    public final int index;
    public final DopplerEffectFragment owner;

    public ClearFieldListener(DopplerEffectFragment fragment, int index) {
        this.index = index;
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reset fields
        switch (index) {
            case 0:
                owner.clearInput(owner.inputFrequency1);
                break;
            case 1:
                owner.clearInput(owner.inputFrequency2);
                break;
            case 2:
                owner.clearInput(owner.inputSpeed1);
                break;
            case 3:
                owner.clearInput(owner.inputSpeed2);
                break;
            // Any index outside 0 to 3, negative ones included, clears inputSpeed3.
            default:
                owner.clearInput(owner.inputSpeed3);
                break;
        }
    }
}
