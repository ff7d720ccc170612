/*
 * Click listener that empties either the time input (index 0) or the frequency input of
 * PeriodFrequencyFragment, moves focus to it, blanks the shown result and clears the error
 * messages.
 */
package app.formula2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Clears one input field of PeriodFrequencyFragment.
 */
public final class ClearInputListener implements View.OnClickListener {
    public final int index;
    public final PeriodFrequencyFragment owner;

    public ClearInputListener(PeriodFrequencyFragment fragment, int index) {
        this.index = index;
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        TextInputEditText inputToClear;

        if (index == 0) {
            inputToClear = owner.timeInput;
        } else {
            // Any index other than 0, not only 1, selects the frequency input.
            inputToClear = owner.frequencyInput;
        }

        inputToClear.setText("");
        inputToClear.requestFocus();
        owner.showResult(null);
        owner.clearErrors();
    }
}
