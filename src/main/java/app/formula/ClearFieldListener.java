/*
 * Clears one input field of the owning CosineFormulaFragment when its end icon is clicked,
 * choosing the field by the mode given at construction. After emptying the field it moves focus
 * there, then calls owner.showResult(null) and owner.clearErrors().
 */
package app.formula;

import android.view.View;

public final class ClearFieldListener implements View.OnClickListener {

    public final int mode;
    public final CosineFormulaFragment owner;

    //// CONSTRUCTORS

    public ClearFieldListener(CosineFormulaFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    //// OVERRIDE METHODS

    @Override
    public void onClick(View v) {
        // Mode 0 picks angleInput and 1 picks sideBInput; any other value, not just 2, falls
        // through to sideCInput.
        switch (mode) {
            case 0:
                owner.angleInput.setText("");
                owner.angleInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.sideBInput.setText("");
                owner.sideBInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.sideCInput.setText("");
                owner.sideCInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
