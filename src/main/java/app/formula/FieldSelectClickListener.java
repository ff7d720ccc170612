/*
 * Clears one input of a PressureHydrostaticFragment when clicked; the mode fixed at construction
 * picks the field: 0 pressure, 1 density, 2 acceleration, any other value length.
 */
package app.formula;

import android.view.View;

public final class FieldSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final PressureHydrostaticFragment owner;

    public FieldSelectClickListener(PressureHydrostaticFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                owner.clearInput(owner.pressureInput);
                break;

            case 1:
                owner.clearInput(owner.densityInput);
                break;

            case 2:
                owner.clearInput(owner.accelerationInput);
                break;

            // Any mode outside 0 to 2, negatives included, falls back to the length field.
            default:
                owner.clearInput(owner.lengthInput);
                break;
        }
    }
}
