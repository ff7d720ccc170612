/*
 * Clears one of the parallel capacitance screen's three inputs, chosen by the index fixed at
 * construction, then focuses that field, clears the shown result and removes all field errors.
 */
package formula.ui;

import android.view.View;

public final class ParallelCapacitanceClearListener implements View.OnClickListener {

    public final ParallelCapacitanceFragment owner;

    public final int index;

    public ParallelCapacitanceClearListener(ParallelCapacitanceFragment instance,
                                            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 selects tieInput1 and 1 selects tieInput2; any other value, negative or above 2,
        // falls through to tieInput3.
        switch (this.index) {
            case 0:
                this.owner.tieInput1.setText("");
                this.owner.tieInput1.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.tieInput2.setText("");
                this.owner.tieInput2.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.tieInput3.setText("");
                this.owner.tieInput3.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
