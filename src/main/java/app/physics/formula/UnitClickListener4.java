/*
 * Passes one of five inputs of a formula.ElectricFormulaFragment to that fragment's clearInput
 * method, picked by the index fixed at construction: volume variation, initial volume,
 * coefficient, final temperature, then initial temperature.
 */
package app.physics.formula;

import android.view.View;

import formula.ElectricFormulaFragment;

public final class UnitClickListener4
        implements View.OnClickListener {

    public final ElectricFormulaFragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public UnitClickListener4(ElectricFormulaFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.clearInput(owner.inputVolumeVariation);
                break;
            case 1:
                owner.clearInput(owner.inputInitialVolume);
                break;
            case 2:
                owner.clearInput(owner.inputCoefficient);
                break;
            case 3:
                owner.clearInput(owner.inputFinalTemperature);
                break;
            // Index 4 and every out-of-range value clear the initial temperature.
            default:
                owner.clearInput(owner.inputInitialTemperature);
                break;
        }
    }
}
