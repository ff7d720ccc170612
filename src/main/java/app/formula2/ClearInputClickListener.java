/*
 * Clears one input of a SpeedPropagationFragment when its clear icon is tapped, moves focus to
 * that field, passes null to showResult and clears the owner's errors.
 */
package app.formula2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputClickListener implements View.OnClickListener {
    /**
     * Chooses the field to clear: 0 selects speedInput, 1 selects lengthInput, and any other
     * value, including negatives, selects frequencyInput.
     */
    public final int fieldIndex;
    public final SpeedPropagationFragment owner;

    public ClearInputClickListener(SpeedPropagationFragment owner, int index) {
        this.fieldIndex = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (fieldIndex) {
            case 0: {
                owner.speedInput.setText("");
                owner.speedInput.requestFocus();
                // Emptying a field leaves any shown result stale, so null goes to showResult
                // before errors are cleared.
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            case 1: {
                owner.lengthInput.setText("");
                owner.lengthInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            default: {
                owner.frequencyInput.setText("");
                owner.frequencyInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
        }
    }
}
