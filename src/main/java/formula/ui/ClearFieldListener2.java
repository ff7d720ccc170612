/*
 * Click handler that empties one input of an ElectricChargeFragment. Index 0 targets charge1Input,
 * and any other index targets electronNumberInput. Either way it clears the text, focuses the
 * field, blanks the answer with showResult(null) and clears the owner's errors.
 */
package formula.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldListener2 implements View.OnClickListener {
    public final ElectricChargeFragment owner;
    public final int index;

    public ClearFieldListener2(ElectricChargeFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: {
                TextInputEditText input = owner.charge1Input;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
            // Index 1 and every unexpected index share this branch.
            case 1:
            default: {
                TextInputEditText input = owner.electronNumberInput;
                input.setText("");
                input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            }
        }
    }
}
