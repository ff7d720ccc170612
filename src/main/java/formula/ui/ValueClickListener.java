/*
 * Click handler bound to a MagneticForceWireFragment that calls its clearField on one input picked
 * by the index given at construction: 0 force, 1 magnetic density, 2 current, 3 length.
 */
package formula.ui;

import android.view.View;

public final class ValueClickListener implements View.OnClickListener {

    public final int index;
    public final MagneticForceWireFragment owner;

    public ValueClickListener(MagneticForceWireFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MagneticForceWireFragment owner = this.owner;
        switch (this.index) {
            case 0:
                owner.clearField(owner.forceInput);
                return;
            case 1:
                owner.clearField(owner.magneticDensityInput);
                return;
            case 2:
                owner.clearField(owner.currentInput);
                return;
            case 3:
                owner.clearField(owner.lengthInput);
                return;
            // Every other index, such as 4 or a negative value, reaches this branch and passes the
            // angle input.
            default:
                owner.clearField(owner.angleInput);
        }
    }
}
