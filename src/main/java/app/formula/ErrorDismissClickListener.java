/*
 * Click handler that has the buoyancy fragment clear one field chosen by index: 0 force, 1
 * density, 2 acceleration, and any other value volume. The clearing itself is done by the owner's
 * clearField.
 */
package app.formula;

import android.view.View;

public final class ErrorDismissClickListener implements View.OnClickListener {

    public final int index;

    public final BuoyancyFragment owner;

    public ErrorDismissClickListener(BuoyancyFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (index){
            case 0:
                owner.clearField(owner.forceInput);
                break;
            case 1:
                owner.clearField(owner.densityInput);
                break;
            case 2:
                owner.clearField(owner.accelerationInput);
                break;
            default:
                owner.clearField(owner.volumeInput);
                break;
        }

    }
}
