/*
 * Click listener that empties one input of the owning GravitationalForceFragment by passing it to
 * clearField, with the input picked by the index fixed at construction.
 */
package app.formula;

import android.view.View;

public final class FieldClearListener implements View.OnClickListener {
    public final GravitationalForceFragment owner;
    public final int index;
    public FieldClearListener(GravitationalForceFragment owner, int index) { this.index = index; this.owner = owner; }
    @Override public void onClick(View v) {
        switch (index) {
            case 0: owner.clearField(owner.forceInput); break;
            case 1: owner.clearField(owner.massBiggerInput); break;
            case 2: owner.clearField(owner.massSmallerInput); break;
            // Index 3 and any index outside 0 to 3 both clear the length input.
            case 3: default: owner.clearField(owner.lengthInput); break;
        }
    }
}
