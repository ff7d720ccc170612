/*
 * Clears one input of a ClearableFormulaFragmentTwo on click: the index fixed at construction
 * picks the field, 0 energy, 1 force, 2 length and any other value the angle input, and the
 * fragment's clearField does the clearing.
 */
package app.formula;

import android.view.View;

public final class ClearFieldClickListenerB implements View.OnClickListener {
    public final int clearIndex;
    public final ClearableFormulaFragmentTwo obj;

    public ClearFieldClickListenerB(ClearableFormulaFragmentTwo clearableFormulaFragmentTwo, int i) {
        this.clearIndex = i;
        this.obj = clearableFormulaFragmentTwo;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clearIndex) {
            case 0:
                this.obj.clearField(this.obj.energyInput);
                break;
            case 1:
                this.obj.clearField(this.obj.forceInput);
                break;
            case 2:
                this.obj.clearField(this.obj.lengthInput);
                break;
            default:
                this.obj.clearField(this.obj.angleInput);
                break;
        }
    }
}
