/*
 * Click handler bound to an ElectricGeneratorFragment that calls its clearField on one input
 * picked by the index given at construction: 0 first voltage, 1 second voltage, 2 first
 * resistance.
 */
package formula.ui;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {

    public final int index;
    public final ElectricGeneratorFragment owner;

    public SelectionClickListener(ElectricGeneratorFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ElectricGeneratorFragment owner = this.owner;
        switch (this.index) {
            case 0:
                owner.clearField(owner.voltage1Input);
                return;
            case 1:
                owner.clearField(owner.voltage2Input);
                return;
            case 2:
                owner.clearField(owner.resistance1Input);
                return;
            // Any other index, negative ones included, reaches this branch and passes the current
            // input.
            default:
                owner.clearField(owner.current1Input);
        }
    }
}
