/*
 * Clears one input of a RefractionIndexFragment when clicked: flag 0 empties and focuses its
 * valueInput, and any other flag its speedInput. Either way the fragment's shown result is reset
 * through showResult(null) and all its error messages are cleared.
 */
package app.formula2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/* Click listeners
 * 0: value field
 * other: speed field
 */
public final class ClearFieldListener2 implements View.OnClickListener {

    /**
     * Fixed per instance. Only 0 is tested, so every nonzero value falls into the default branch
     * and behaves the same.
     */
    public final int flag;
    public final RefractionIndexFragment fragment;

    public ClearFieldListener2(RefractionIndexFragment nameFragment, int Flag) {
        flag = Flag;
        fragment = nameFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (flag) {
            case 0: {
                TextInputEditText valueInput = fragment.valueInput;
                valueInput.setText("");
                valueInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            }
            default: {
                TextInputEditText speedInput = fragment.speedInput;
                speedInput.setText("");
                speedInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            }
        }
    }
}
