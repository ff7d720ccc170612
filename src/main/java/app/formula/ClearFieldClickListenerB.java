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
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo = this.obj;
                clearableFormulaFragmentTwo.clearField(clearableFormulaFragmentTwo.energyInput);
                break;
            case 1:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo2 = this.obj;
                clearableFormulaFragmentTwo2.clearField(clearableFormulaFragmentTwo2.forceInput);
                break;
            case 2:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo3 = this.obj;
                clearableFormulaFragmentTwo3.clearField(clearableFormulaFragmentTwo3.lengthInput);
                break;
            default:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo4 = this.obj;
                clearableFormulaFragmentTwo4.clearField(clearableFormulaFragmentTwo4.angleInput);
                break;
        }
    }
}
