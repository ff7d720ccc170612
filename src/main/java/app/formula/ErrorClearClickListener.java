/*
 * Click handler that asks the lever fragment to clear one of its four inputs, picked by index: 0
 * and 1 are the two forces, 2 the first length, and any other value the second length.
 */
package app.formula;

import android.view.View;

public final class ErrorClearClickListener implements View.OnClickListener {

    public final int index;
    public final FormulaLeverFragment owner;

    public ErrorClearClickListener(FormulaLeverFragment owner, int i) {
        index = i;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (index){
            case 0:
                owner.clearInput(owner.force1Input);
                break;
            case 1:
                owner.clearInput(owner.force2Input);
                break;
            case 2:
                owner.clearInput(owner.length1Input);
                break;
            default:
                owner.clearInput(owner.length2Input);
                break;
        }
    }
}
