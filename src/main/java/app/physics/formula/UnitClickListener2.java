/*
 * Clears one of five inputs on a TwoInputFragment through its clearField method, the field picked
 * by the index fixed at construction: the two lengths, the coefficient and the two temperatures,
 * in that order.
 */
package app.physics.formula;

import android.view.View;

public final class UnitClickListener2
        implements View.OnClickListener {

    public final TwoInputFragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public UnitClickListener2(TwoInputFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.clearField(owner.length1Input);
                break;
            case 1:
                owner.clearField(owner.length2Input);
                break;
            case 2:
                owner.clearField(owner.coeffInput);
                break;
            case 3:
                owner.clearField(owner.temperature1Input);
                break;
            // Index 4 and every other value outside 0 to 3 clear the second temperature field.
            default:
                owner.clearField(owner.temperature2Input);
                break;
        }
    }
}
