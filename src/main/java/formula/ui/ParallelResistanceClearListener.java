/*
 * Empties one input of a ParallelResistanceFragment on a click, chosen by index: 0 the first
 * resistance field, 1 the second, any other value the third.
 */
package formula.ui;

import android.view.View;

public final class ParallelResistanceClearListener implements View.OnClickListener {

    public final ParallelResistanceFragment owner;

    /**
     * Set once in the constructor. Values other than 0 and 1 all fall to the default branch, which
     * clears the third resistance.
     */
    public final int index;

    public ParallelResistanceClearListener(ParallelResistanceFragment instance,
            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Each branch empties its field and moves focus there, blanks the shown result via
        // showResult(null), and clears the fragment's field errors so nothing stale remains.
        switch (this.index) {
            case 0:
                this.owner.resistance1Input.setText("");
                this.owner.resistance1Input.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.resistance2Input.setText("");
                this.owner.resistance2Input.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.resistance3Input.setText("");
                this.owner.resistance3Input.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
