/*
 * Click listener that empties one of three inputs on the owning TangentFragment, focuses it,
 * blanks the shown result and clears the error state; the index fixed at construction picks which
 * input.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class InputClearListener implements View.OnClickListener {
    public final TangentFragment owner;
    public final int index;
    public InputClearListener(TangentFragment owner, int index) { this.index = index; this.owner = owner; }
    @Override public void onClick(View v) {
        switch (index) {
            case 0: {
                TextInputEditText input = owner.angle1Input;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            case 1: {
                TextInputEditText input = owner.sideAInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            // Any index other than 0 or 1 empties the side B input, so every index value is
            // handled.
            default: {
                TextInputEditText input = owner.sideBInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
        }
    }
}
