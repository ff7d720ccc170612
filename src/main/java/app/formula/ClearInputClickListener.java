package app.formula;

import android.view.View;

public final class ClearInputClickListener implements View.OnClickListener {

    public final int index;
    public final PressureFormulaFragment owner;

    public ClearInputClickListener(PressureFormulaFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.forceInput.setText("");
                owner.forceInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.pressureInput.setText("");
                owner.pressureInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.areaInput.setText("");
                owner.areaInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
