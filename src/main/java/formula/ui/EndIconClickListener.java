/*
 * Empties one input of a CapacitanceFragment on a click, chosen by index: 0 the capacitance field,
 * 1 the energy field, any other value the voltage field.
 */
package formula.ui;

import android.view.View;

public final class EndIconClickListener implements View.OnClickListener {

    public final CapacitanceFragment owner;

    /**
     * Fixed at construction; only 0 and 1 have their own branch, so every other value reaches the
     * voltage field.
     */
    public final int index;

    public EndIconClickListener(CapacitanceFragment instance,
            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Each branch empties its field and focuses it, blanks the result through
        // showResult(null), and then clears the fragment's input errors.
        switch (this.index) {
            case 0:
                this.owner.mCapacitanceTIE.setText("");
                this.owner.mCapacitanceTIE.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.mEnergyTIE.setText("");
                this.owner.mEnergyTIE.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.mVoltageTIE.setText("");
                this.owner.mVoltageTIE.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
