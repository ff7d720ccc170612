/*
 * Clears one input field of a ConvergingLensFragment when clicked: the field is emptied and
 * focused, showResult is called with null and clearErrors runs on the owner.
 */
package app.formula2;

import android.view.View;

public final class EndIconClickListener implements View.OnClickListener {

    public final ConvergingLensFragment owner;

    /**
     * 0 picks dioptreInput; any other value falls to the default branch and picks lengthInput.
     */
    public final int index;

    public EndIconClickListener(ConvergingLensFragment instance,
            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.owner.dioptreInput.setText("");
                this.owner.dioptreInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.lengthInput.setText("");
                this.owner.lengthInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
