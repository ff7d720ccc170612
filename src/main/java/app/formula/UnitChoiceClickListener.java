/*
 * Click handler that passes one of a TorricelliFragment's inputs, chosen by index, to that
 * fragment's clearField method.
 */
package app.formula;

import android.view.View;

public final class UnitChoiceClickListener implements View.OnClickListener {
    public final TorricelliFragment owner;
    public final int index;

    public UnitChoiceClickListener(TorricelliFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Indices 0 to 3 select speed 1, speed 2, acceleration and position 1; any other index,
        // negatives included, selects position 2.
        switch (index) {
            case 0:
                owner.clearField(owner.speed1Input);
                break;
            case 1:
                owner.clearField(owner.speed2Input);
                break;
            case 2:
                owner.clearField(owner.accelerationInput);
                break;
            case 3:
                owner.clearField(owner.position1Input);
                break;
            default:
                owner.clearField(owner.position2Input);
        }
    }
}
