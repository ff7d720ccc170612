/*
 * Clears one input of an AverageAccelerationFragment2 when clicked; the mode given at construction
 * picks the field: 0 acceleration, 1 and 2 the two speeds, 3 the first time, and any other value
 * the second time.
 */
package app.formula;

import android.view.View;

public final class SelectClickListener implements View.OnClickListener {
    public final int mode;
    public final AverageAccelerationFragment2 owner;

    public SelectClickListener(AverageAccelerationFragment2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                owner.clearInput(owner.accelerationInput);
                break;

            case 1:
                owner.clearInput(owner.speed1Input);
                break;

            case 2:
                owner.clearInput(owner.speed2Input);
                break;

            case 3:
                owner.clearInput(owner.time1Input);
                break;

            // Every mode not matched above, negatives included, clears time2Input.
            default:
                owner.clearInput(owner.time2Input);
                break;
        }
    }
}
