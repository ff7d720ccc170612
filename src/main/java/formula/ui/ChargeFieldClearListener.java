/*
 * Dispatches a click to the host fragment's clearField with one of its four inputs, chosen by the
 * position fixed at construction: 0 density, 1 current, 2 length, and any other value the value
 * input.
 */
package formula.ui;

import android.view.View;

/*
 * Clears the text field of the host fragment that matches the given position.
 */
public final class ChargeFieldClearListener implements View.OnClickListener {
    private final int position;
    private final MagneticFieldCoilFragment host;

    public ChargeFieldClearListener(MagneticFieldCoilFragment host, int position) {
        this.position = position;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (position) {
            case 0:
                host.clearField(host.densityInput);
                break;
            case 1:
                host.clearField(host.currentInput);
                break;
            case 2:
                host.clearField(host.lengthInput);
                break;
            // Negative positions and anything above 2 also end up here, so the value input is the
            // fallback.
            default:
                host.clearField(host.valueInput);
                break;
        }

    }
}
