/*
 * Clears one of the owner fragment's four inputs when clicked, choosing it by the index fixed at
 * construction: 0 and 1 select the speed inputs, and 2 selects the first length input.
 */
package app.formula2;

import android.view.View;

public final class ErrorClearListener implements View.OnClickListener {
    public final int index;
    public final RefractionChordFragment owner;

    public ErrorClearListener(RefractionChordFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: owner.clearField(owner.speed1Input); break;
            case 1: owner.clearField(owner.speed2Input); break;
            case 2: owner.clearField(owner.length1Input); break;
            // Any other index, including negatives, falls through to the second length input.
            default: owner.clearField(owner.length2Input); break;
        }
    }
}
