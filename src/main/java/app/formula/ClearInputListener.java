/*
 * Click handler that empties one of three inputs of a PowerPerformanceFragment, picked by index,
 * moves focus to it, blanks the shown result and clears field errors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputListener
    implements View.OnClickListener {

    /**
     * Both fields are fixed at construction, so one instance always serves the same field.
     */
    public final PowerPerformanceFragment owner;
    public final int index;

    public ClearInputListener(PowerPerformanceFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PowerPerformanceFragment owner = this.owner;
        // Index 0 is the value input and 1 the first power input; any other index, not only 2,
        // falls to the second power input.
        switch (this.index) {
            case 0:
                TextInputEditText tie = owner.valueInput;
                tie.setText("");
                tie.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                tie = owner.power1Input;
                tie.setText("");
                tie.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                tie = owner.power2Input;
                tie.setText("");
                tie.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
