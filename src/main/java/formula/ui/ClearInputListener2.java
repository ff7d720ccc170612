/*
 * Clears one input of the host OhmLawFragment on click, picked by index: 0 is voltage, 1 is
 * resistance, and any other value is current. Each branch then focuses the emptied field, sets the
 * answer back to its empty state and clears field errors, so no answer is left showing for a value
 * that was just removed.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputListener2 implements View.OnClickListener {
    public final int index;
    public final OhmLawFragment host;

    public ClearInputListener2(OhmLawFragment ohmLawFragment, int i) {
        this.index = i;
        this.host = ohmLawFragment;
    }

    @Override
    public final void onClick(View view) {
        OhmLawFragment ohmLawFragment = this.host;
        // Only 0 and 1 are matched, so every other index, not just 2, falls through to the current
        // field.
        switch (this.index) {
            case 0:
                ohmLawFragment.voltageInput.setText("");
                ohmLawFragment.voltageInput.requestFocus();
                ohmLawFragment.showResult(null);
                ohmLawFragment.clearErrors();
                return;
            case 1:
                ohmLawFragment.resistanceInput.setText("");
                ohmLawFragment.resistanceInput.requestFocus();
                ohmLawFragment.showResult(null);
                ohmLawFragment.clearErrors();
                return;
            default:
                ohmLawFragment.currentInput.setText("");
                ohmLawFragment.currentInput.requestFocus();
                ohmLawFragment.showResult(null);
                ohmLawFragment.clearErrors();
                return;
        }
    }
}
