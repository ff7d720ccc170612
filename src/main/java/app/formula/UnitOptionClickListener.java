/*
 * Click handler that passes one of a PositionEquationFragment's inputs, chosen by index, to that
 * fragment's clearField method.
 */
package app.formula;

import android.view.View;

public final class UnitOptionClickListener implements View.OnClickListener {
    public final PositionEquationFragment owner;
    public final int index;

    public UnitOptionClickListener(PositionEquationFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Indices 0 to 3 select position 1, position 2, speed 2 and acceleration; any other index,
        // negatives included, selects time 1.
        switch (index) {
            case 0:
                owner.clearField(owner.position1Input);
                break;
            case 1:
                owner.clearField(owner.position2Input);
                break;
            case 2:
                owner.clearField(owner.speed2Input);
                break;
            case 3:
                owner.clearField(owner.accelerationInput);
                break;
            default:
                owner.clearField(owner.time1Input);
        }
    }
}
