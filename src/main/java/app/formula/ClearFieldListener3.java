/*
 * Clears one side input of a PythagorasFragment on click and then blanks the fragment's answer and
 * errors, the same steps EnergyPotentialFragment.clearField runs on its own inputs.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldListener3 implements View.OnClickListener {
    public final int index;
    public final PythagorasFragment fragment;

    public ClearFieldListener3(PythagorasFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Index 0 picks side C and index 1 picks side A. Any other value falls to the default
        // branch and clears side B, so the index order does not follow the letters.
        switch (index) {
            case 0: {
                TextInputEditText input = fragment.sideCInput;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;
            }
            case 1: {
                TextInputEditText input = fragment.sideAInput;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;
            }
            default: {
                TextInputEditText input = fragment.sideBInput;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
            }
        }
    }
}
