/*
 * Click handler for one of TwoInputFragment's clear buttons: id 0 empties the angular speed input,
 * and any other id empties the time input. Either way, focus moves to the emptied field and the
 * answer and errors are reset.
 */
package app.formula;

import android.view.View;

public final class TwoInputClearListener implements View.OnClickListener {
    public final TwoInputFragment fragment;
    public final int switchCaseId;

    public TwoInputClearListener(TwoInputFragment fragment, int switchCaseId) {
        this.switchCaseId = switchCaseId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Diversify the clear button behaviour based on each EditText
        switch (switchCaseId){
            case 0:
                fragment.angularSpeedInput.setText("");
                fragment.angularSpeedInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            // Covers every id except 0, including negative ones.
            default:
                fragment.timeInput.setText("");
                fragment.timeInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
        }
    }

}
