/*
 * Clears one input of a FormulaInputFragment when clicked, with the field chosen by the index
 * given at construction. After emptying the field it moves focus there, resets the fragment's
 * answer display and removes its error messages, so no stale answer stays on screen beside the
 * emptied input.
 */
package app.formula2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldListener3 implements View.OnClickListener {
    /**
     * Fixed at construction and read on every click: 0 selects speedInput, 1 selects lengthInput,
     * and any other value, such as 2 or -1, falls to the default branch and clears timeInput.
     */
    public final int clickIndex;

    public final FormulaInputFragment fragment;

    public ClearFieldListener3(
            FormulaInputFragment speedPeriodFormulaFragment,
            int i) {
        clickIndex = i;
        fragment = speedPeriodFormulaFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (clickIndex) {
            case 0:
                TextInputEditText textInputEditText = fragment.speedInput;
                textInputEditText.setText("");
                textInputEditText.requestFocus();
                FormulaInputFragment speedPeriodFormulaFragment = fragment;
                // Passing null asks the fragment for its empty-result state, because the old
                // answer no longer matches the inputs.
                speedPeriodFormulaFragment.showResult(null);
                speedPeriodFormulaFragment.clearErrors();
                break;
            case 1:
                TextInputEditText textInputEditText1 = fragment.lengthInput;
                textInputEditText1.setText("");
                textInputEditText1.requestFocus();
                FormulaInputFragment speedPeriodFormulaFragment1 = fragment;
                speedPeriodFormulaFragment1.showResult(null);
                speedPeriodFormulaFragment1.clearErrors();
                break;
            default:
                TextInputEditText textInputEditText2 = fragment.timeInput;
                textInputEditText2.setText("");
                textInputEditText2.requestFocus();
                FormulaInputFragment speedPeriodFormulaFragment2 = fragment;
                speedPeriodFormulaFragment2.showResult(null);
                speedPeriodFormulaFragment2.clearErrors();
                break;
        }
    }

}
