package app.physics.formula;

import android.view.View;

public final class UnitClickListener4
        implements View.OnClickListener {

    public final ThermalExpansionVolumeFragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public UnitClickListener4(ThermalExpansionVolumeFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.clearField(owner.inputVolume1);
                break;
            case 1:
                owner.clearField(owner.inputVolume2);
                break;
            case 2:
                owner.clearField(owner.inputCoeffExpansion);
                break;
            case 3:
                owner.clearField(owner.inputTemperature1);
                break;
            default:
                owner.clearField(owner.inputTemperature2);
                break;
        }
    }
}
