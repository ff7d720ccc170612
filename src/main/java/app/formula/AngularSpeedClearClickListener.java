/*
 * Click handler that clears one input of an AngularSpeedFrequencyFragment chosen by index: 0 picks
 * the angular speed input, and any other value picks the frequency input.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class AngularSpeedClearClickListener implements View.OnClickListener {
    public final AngularSpeedFrequencyFragment owner;
    public final int index;

    public AngularSpeedClearClickListener(AngularSpeedFrequencyFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each branch empties the chosen field and focuses it, then calls showResult(null) and
        // clearErrors on the owner.
        switch (index) {
            case 0:
                TextInputEditText angularSpeedInput = owner.angularSpeedInput;
                angularSpeedInput.setText("");
                angularSpeedInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                TextInputEditText frequencyInput = owner.frequencyInput;
                frequencyInput.setText("");
                frequencyInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
