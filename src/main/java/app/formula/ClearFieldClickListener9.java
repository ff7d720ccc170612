package app.formula;

import android.view.View;

public final class ClearFieldClickListener9 implements View.OnClickListener {
    public final int clearIndex;
    public final ClearableFormulaFragmentOne obj;

    public ClearFieldClickListener9(ClearableFormulaFragmentOne clearableFormulaFragmentOne, int i) {
        this.clearIndex = i;
        this.obj = clearableFormulaFragmentOne;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clearIndex) {
            case 0:
                ClearableFormulaFragmentOne clearableFormulaFragmentOne = this.obj;
                clearableFormulaFragmentOne.clearField(clearableFormulaFragmentOne.lengthInput);
                break;
            case 1:
                ClearableFormulaFragmentOne clearableFormulaFragmentOne2 = this.obj;
                clearableFormulaFragmentOne2.clearField(clearableFormulaFragmentOne2.forceInput);
                break;
            case 2:
                ClearableFormulaFragmentOne clearableFormulaFragmentOne3 = this.obj;
                clearableFormulaFragmentOne3.clearField(clearableFormulaFragmentOne3.powerInput);
                break;
            default:
                ClearableFormulaFragmentOne clearableFormulaFragmentOne4 = this.obj;
                clearableFormulaFragmentOne4.clearField(clearableFormulaFragmentOne4.timeInput);
                break;
        }
    }
}
