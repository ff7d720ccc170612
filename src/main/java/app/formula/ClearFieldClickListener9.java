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
                FormulaFragment clearableFormulaFragmentOne = this.obj;
                clearableFormulaFragmentOne.clearInput(clearableFormulaFragmentOne.powerInput);
                break;
            case 1:
                FormulaFragment clearableFormulaFragmentOne2 = this.obj;
                clearableFormulaFragmentOne2.clearInput(clearableFormulaFragmentOne2.forceInput);
                break;
            case 2:
                FormulaFragment clearableFormulaFragmentOne3 = this.obj;
                clearableFormulaFragmentOne3.clearInput(clearableFormulaFragmentOne3.lengthInput);
                break;
            default:
                FormulaFragment clearableFormulaFragmentOne4 = this.obj;
                clearableFormulaFragmentOne4.clearInput(clearableFormulaFragmentOne4.timeInput);
                break;
        }
    }
}
