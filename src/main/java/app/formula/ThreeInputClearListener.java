/*
 * Click handler for one of PowerMechanicalFragment's clear buttons; the id fixed at construction
 * selects the power, energy or time input. Each branch empties its field, focuses it, resets the
 * answer display and removes validation errors, so the fragment is left waiting for fresh input.
 */
package app.formula;

import android.view.View;

public final class ThreeInputClearListener implements View.OnClickListener {
    public final PowerMechanicalFragment fragment;
    public final int switchCaseId;

    public ThreeInputClearListener(PowerMechanicalFragment fragment, int switchCaseId) {
        this.switchCaseId = switchCaseId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Diversify the clear button behaviour based on each EditText
        switch (switchCaseId){
            case 0:
                fragment.powerInput.setText("");
                fragment.powerInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            case 1:
                fragment.energyInput.setText("");
                fragment.energyInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            // Ids other than 0 and 1, such as 2 or -1, fall here and clear the time input.
            default:
                fragment.timeInput.setText("");
                fragment.timeInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
        }
    }

}
