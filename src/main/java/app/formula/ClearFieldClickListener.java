/*
 * Click handler that empties one of three input fields of an AverageAccelerationFragment, picked
 * by index, puts the cursor back in it, and resets the shown result and all field errors.
 */
package app.formula;

import android.view.View;

public final class ClearFieldClickListener implements View.OnClickListener {

    public final int index;
    public final AverageAccelerationFragment owner;

    public ClearFieldClickListener(AverageAccelerationFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Index 0 clears the acceleration field and 1 the first speed field; any other value, not
        // only 2, falls through to the first time field.
        switch (index) {
            case 0:
                owner.tieAcceleration.setText("");
                owner.tieAcceleration.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.tieSpeed1.setText("");
                owner.tieSpeed1.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.tieTime1.setText("");
                owner.tieTime1.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
