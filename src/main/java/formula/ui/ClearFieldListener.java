/*
 * Click handler that empties one of CapacitanceSeriesFragment's three inputs, picked by the index
 * given at construction, then moves focus to it, passes null to showResult and clears the field
 * errors.
 */
package formula.ui;

import android.view.View;

public final class ClearFieldListener implements View.OnClickListener {
    public final int index;
    public final CapacitanceSeriesFragment owner;

    public ClearFieldListener(CapacitanceSeriesFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CapacitanceSeriesFragment owner = this.owner;
        switch (this.index) {
            case 0:
                owner.input1.setText("");
                owner.input1.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                return;
            case 1:
                owner.input2.setText("");
                owner.input2.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                return;
            // Every index other than 0 and 1, negative ones included, lands here and empties the
            // third input.
            default:
                owner.input3.setText("");
                owner.input3.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
