/*
 * Resets one input field of a SensibleHeatFragment when that field's end icon is tapped. The index
 * given at construction picks the field, and the work is handed to the owner's clearField.
 */
package app.physics.formula;

import android.view.View;

/**
 * End icon listener that clears the input field chosen by index.
 */
public final class FieldResetListener implements View.OnClickListener {

    public final int index;
    public final SensibleHeatFragment owner;

    public FieldResetListener(SensibleHeatFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        SensibleHeatFragment owned = this.owner;

        // Indexes 0 to 3 pick energy, mass, specific heat and initial temperature. Any other
        // value, such as 4 or a negative number, reaches default and clears the final temperature
        // field.
        switch (this.index) {
            case 0: {
                owned.clearField(owned.energyInput);
                break;
            }
            case 1: {
                owned.clearField(owned.massInput);
                break;
            }
            case 2: {
                owned.clearField(owned.specificHeatInput);
                break;
            }
            case 3: {
                owned.clearField(owned.temperatureInitialInput);
                break;
            }
            default: {
                owned.clearField(owned.temperatureFinalInput);
                break;
            }
        }
    }
}
