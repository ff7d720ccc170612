/*
 * Click handler that asks a MagneticFluxDensitySolenoidFragment to clear one of its inputs through
 * clearInput. The index given at construction picks the field: 0 density, 1 current, 2 length, and
 * 3 or any other value the value input.
 */
package formula.ui;

import android.view.View;

public final class FieldClickListener implements View.OnClickListener {
    public final MagneticFluxDensitySolenoidFragment owner;
    public final int index;

    public FieldClickListener(MagneticFluxDensitySolenoidFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                owner.clearInput(owner.densityInput);
                break;
            case 1:
                owner.clearInput(owner.currentInput);
                break;
            case 2:
                owner.clearInput(owner.lengthInput);
                break;
            case 3:
            default:
                owner.clearInput(owner.valueInput);
                break;
        }
    }
}
