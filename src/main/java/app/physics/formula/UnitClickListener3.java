/*
 * Picks one of five inputs on a ThermalExpansionSurfaceFragment by the index given at construction
 * and passes it to the owner's clearInput method; indexes 0 to 3 map to the two areas, the
 * coefficient and the first temperature.
 */
package app.physics.formula;

import android.view.View;

public final class UnitClickListener3
        implements View.OnClickListener {

    public final ThermalExpansionSurfaceFragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public UnitClickListener3(ThermalExpansionSurfaceFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.clearInput(owner.areaInput1);
                break;
            case 1:
                owner.clearInput(owner.areaInput2);
                break;
            case 2:
                owner.clearInput(owner.coeffInput);
                break;
            case 3:
                owner.clearInput(owner.temperatureInput1);
                break;
            // Any other index, negative or above 3, clears temperatureInput2.
            default:
                owner.clearInput(owner.temperatureInput2);
                break;
        }
    }
}
