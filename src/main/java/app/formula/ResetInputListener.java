/*
 * Click handler for one of EnergyFragment's clear buttons; the id fixed at construction picks
 * which input it empties. After emptying that field it moves focus there, blanks the shown answer
 * and clears validation errors, so no stale result or error stays beside an edited input.
 */
package app.formula;

import android.view.View;

public final class ResetInputListener implements View.OnClickListener {
    public final EnergyFragment fragment;
    public final int switchCaseId;

    public ResetInputListener(EnergyFragment fragment, int switchCaseId) {
        this.switchCaseId = switchCaseId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Diversify the clear button behaviour based on each EditText
        switch (switchCaseId){
            case 0:
                fragment.energyInput.setText("");
                fragment.energyInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            case 1:
                fragment.forceInput.setText("");
                fragment.forceInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            // Any id other than 0 or 1 (for example 2 or -1) clears the length input.
            default:
                fragment.lengthInput.setText("");
                fragment.lengthInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
        }
    }

}
