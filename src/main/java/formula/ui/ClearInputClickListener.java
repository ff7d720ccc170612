/*
 * Clears one of the three resistance inputs on the owning fragment, chosen by the index fixed at
 * construction, then focuses that field, sets the answer to null and drops all field errors.
 */
package formula.ui;

import android.view.View;

public final class ClearInputClickListener implements View.OnClickListener {

    public final ResistanceSerieFragment owner;

    public final int index;

    public ClearInputClickListener(ResistanceSerieFragment instance,
                                   int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 picks the first input and 1 the second; any other value, negative or above 2,
        // falls through to the third.
        switch (this.index) {
            case 0:
                this.owner.resistanceInput1.setText("");
                this.owner.resistanceInput1.requestFocus();
                this.owner.setAnswer(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.resistanceInput2.setText("");
                this.owner.resistanceInput2.requestFocus();
                this.owner.setAnswer(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.resistanceInput3.setText("");
                this.owner.resistanceInput3.requestFocus();
                this.owner.setAnswer(null);
                this.owner.clearErrors();
                break;
        }
    }
}
