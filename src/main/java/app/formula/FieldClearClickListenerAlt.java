/*
 * Empties one of three inputs on an ImpulseFragment when the user clicks. fieldIndex chooses the
 * input: 0 is impulseInput, 1 is forceInput, and anything else is timeInput. The chosen field is
 * emptied and focused, then the owner's showResult(null) and clearErrors run.
 */
package app.formula;

import android.view.View;

public final class FieldClearClickListenerAlt implements View.OnClickListener {
    public final int fieldIndex;
    public final ImpulseFragment owner;

    public FieldClearClickListenerAlt(ImpulseFragment impulseFragment, int i) {
        this.fieldIndex = i;
        this.owner = impulseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any index other than 0 or 1 falls to the default, so both 2 and invalid values clear
        // timeInput.
        switch (this.fieldIndex) {
            case 0:
                this.owner.impulseInput.setText("");
                this.owner.impulseInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.forceInput.setText("");
                this.owner.forceInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.timeInput.setText("");
                this.owner.timeInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
