/*
 * Dispatches a click to the host fragment's clearField with one of its four inputs, chosen by the
 * position fixed at construction: 0 force, 1 first charge, 2 second charge, and any other value
 * the length input.
 */
package formula.ui;

import android.view.View;

/*
 * Clears the text field of the host fragment that matches the given position.
 */
public final class FieldClearListener implements View.OnClickListener {
    private final int position;
    private final CoulombLawFragment host;

    public FieldClearListener(CoulombLawFragment host, int position) {
        this.position = position;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (position) {
            case 0:
                host.clearField(host.forceInput);
                break;
            case 1:
                host.clearField(host.chargeInput1);
                break;
            case 2:
                host.clearField(host.chargeInput2);
                break;
            // Any position outside 0 to 2, including negatives, ends up here.
            default:
                host.clearField(host.lengthInput);
                break;
        }

    }
}
