/*
 * Clears one input of a MagneticForceChargeFragment when its end icon is clicked. The mode passed
 * at construction picks the field: 0 is force, 1 is magnetic field, 2 is charge, 3 is speed, and
 * any other value is angle. The clearing itself is done by the fragment's clearInput.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearErrorClickListener implements View.OnClickListener {

    public final int mode;
    public final MagneticForceChargeFragment fragment;

    public ClearErrorClickListener(MagneticForceChargeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TextInputEditText textInputEditText;

        switch (mode) {
            case 1:
                // Magnetic field
                textInputEditText = fragment.magneticInput;
                break;

            case 2:
                // Electric Charge
                textInputEditText = fragment.chargeInput;
                break;

            case 3:
                // Speed
                textInputEditText = fragment.speedInput;
                break;

            default:
                // Angle
                textInputEditText = fragment.angleInput;
                break;

            // Case 0 comes after default here, but a switch still matches it exactly, so default
            // only receives values that no case lists.
            case 0:
                textInputEditText = fragment.forceInput;
        }

        fragment.clearInput(textInputEditText);
    }

} //:~ end
