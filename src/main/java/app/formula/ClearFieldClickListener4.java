/*
 * Click handler for a SineFragment field's end icon: it empties the input chosen by index, focuses
 * it, and calls the owner's showResult(null) and clearErrors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener4 implements View.OnClickListener {

    public final int index;
    public final SineFragment owner;

    public ClearFieldClickListener4(SineFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 (angle1Input) and 1 (sideAInput) are matched explicitly; every other index,
        // negative or too large, clears sideCInput.
        switch (index) {
            case 0: {
                TextInputEditText angle1Input = owner.angle1Input;
                angle1Input.setText("");
                angle1Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                return;
            }
            case 1: {
                TextInputEditText sideAInput = owner.sideAInput;
                sideAInput.setText("");
                sideAInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                return;
            }
            default: {
                TextInputEditText sideCInput = owner.sideCInput;
                sideCInput.setText("");
                sideCInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                return;
            }
        }
    }
}
