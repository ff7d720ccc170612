/*
 * Click handler that clears one input of a ForceWeightFragment chosen by index: 0 picks force, 1
 * picks mass, and any other value picks acceleration.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ForceWeightClearClickListener implements View.OnClickListener {
    public final ForceWeightFragment owner;
    /**
     * Fixed at construction; every value other than 0 and 1, negatives included, falls to the
     * acceleration case.
     */
    public final int index;

    public ForceWeightClearClickListener(ForceWeightFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // After emptying and focusing the chosen field, every branch calls showResult(null) and
        // clearErrors on the owner, so any clear ends with those two calls.
        switch (index) {
            case 0:
                TextInputEditText force1Input = owner.forceOneInput;
                force1Input.setText("");
                force1Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                TextInputEditText mass1Input = owner.massOneInput;
                mass1Input.setText("");
                mass1Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                TextInputEditText accelerationInput = owner.accelerationInput;
                accelerationInput.setText("");
                accelerationInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
