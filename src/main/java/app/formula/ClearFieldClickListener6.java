/*
 * Clears one input of a FrictionForceFragment on click, chosen by the index given at construction:
 * 0 for force1Input, 1 for frictionInput and any other value for force2Input. Every case empties
 * the text, focuses the field, shows a dash for the answer and clears all error messages, in that
 * same order.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener6 implements View.OnClickListener {
    public final int index;
    public final FrictionForceFragment fragment;

    public ClearFieldClickListener6(final FrictionForceFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (index) {
            case 0: {
                TextInputEditText input = fragment.force1Input;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            }
            case 1: {
                TextInputEditText input = fragment.frictionInput;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            }
            // Any index other than 0 or 1, including negative ones, lands here.
            default: {
                TextInputEditText input = fragment.force2Input;
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            }
        }
    }
}
