/*
 * Clears one of the six input fields of a CombinedGasLawFragment when the view is clicked,
 * choosing the field by an index fixed at construction, so one instance is made per field.
 */
package app.physics.formula;

import android.view.View;

/**
 * Clears the input field of a {@link CombinedGasLawFragment} selected by the index.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int index;

    public final CombinedGasLawFragment owner;

    public ButtonClickListener(CombinedGasLawFragment owner, int i) {
        this.index = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (index){
            case 0:
                owner.clearField(owner.fieldPressure1);
                return;
            case 1:
                owner.clearField(owner.fieldPressure2);
                return;
            case 2:
                owner.clearField(owner.fieldTemperature1);
                return;
            case 3:
                owner.clearField(owner.fieldTemperature2);
                return;
            case 4:
                owner.clearField(owner.fieldVolume1);
                return;
            // Any index other than 0 to 4, including negatives and values above 5, falls through
            // to the second volume field.
            default:
                owner.clearField(owner.fieldVolume2);
        }
    }
}
