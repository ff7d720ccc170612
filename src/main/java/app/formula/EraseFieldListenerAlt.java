/*
 * Handles a click on one of the end icons of a LinearMomentumFragment's inputs, with mode choosing
 * the field: 0 is impulseInput, 1 is massInput and any other value is speedInput. The chosen field
 * is emptied and focused, then the fragment's answer is blanked through showResult(null) and its
 * input errors are cleared.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class EraseFieldListenerAlt implements View.OnClickListener {
    public final int mode;
    public final LinearMomentumFragment owner;

    public EraseFieldListenerAlt(LinearMomentumFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LinearMomentumFragment fragment = this.owner;

        switch (this.mode) {
            case 0:
                TextInputEditText value1 = fragment.impulseInput;
                value1.setText("");
                value1.requestFocus();
                // Blanking the answer after emptying the field keeps an old result from standing
                // beside an incomplete input.
                fragment.showResult(null);
                fragment.clearErrors();
                return;

            case 1:
                TextInputEditText value2 = fragment.massInput;
                value2.setText("");
                value2.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;

            default:
                TextInputEditText value3 = fragment.speedInput;
                value3.setText("");
                value3.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
        }
    }
}
