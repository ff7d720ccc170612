/*
 * Clears one input of a FormulaFragment on click: the index fixed at construction picks the field,
 * 0 power, 1 force, 2 length and any other value the time input, and the fragment's clearInput
 * does the clearing.
 */
package app.formula;

import android.view.View;

public final class ClearFieldClickListener9 implements View.OnClickListener {
    public final int clearIndex;
    public final FormulaFragment obj;

    public ClearFieldClickListener9(FormulaFragment clearableFormulaFragmentOne, int i) {
        this.clearIndex = i;
        this.obj = clearableFormulaFragmentOne;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clearIndex) {
            case 0:
                this.obj.clearInput(this.obj.powerInput);
                break;
            case 1:
                this.obj.clearInput(this.obj.forceInput);
                break;
            case 2:
                this.obj.clearInput(this.obj.lengthInput);
                break;
            default:
                this.obj.clearInput(this.obj.timeInput);
                break;
        }
    }
}
