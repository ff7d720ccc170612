/*
 * Holds an index fixed at construction and, on click, asks the owning WorkOfSystemsFragment to
 * clear the matching input; indexes 0 to 2 select the energy, pressure and first volume fields.
 */
package app.physics.formula;

import android.view.View;

/**
 * Clears the input field of a {@link WorkOfSystemsFragment} selected by the index.
 */
public final class ValueClickListener implements View.OnClickListener {
    public final int index;

    public final WorkOfSystemsFragment owner;

    public ValueClickListener(WorkOfSystemsFragment owner, int i) {
        this.index = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (index){
            case 0:
                owner.clearField(owner.energyInput);
                return;
            case 1:
                owner.clearField(owner.pressureInput);
                return;
            case 2:
                owner.clearField(owner.volumeInput1);
                return;
            // Every other index, not only 3, clears the second volume field.
            default:
                owner.clearField(owner.volumeInput2);
        }
    }
}
