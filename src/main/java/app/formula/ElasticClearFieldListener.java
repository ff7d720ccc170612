/*
 * Clears one input field of an ElasticEnergyFragment when clicked: the field's text is emptied and
 * it takes focus, then the owner's showResult is called with null and its clearErrors runs.
 */
package app.formula;

import android.view.View;

public final class ElasticClearFieldListener implements View.OnClickListener {

    public final ElasticEnergyFragment owner;

    /**
     * Picks the field to clear: 0 is energyInput, 1 is elasticInput, and any other value, negative
     * ones included, falls to lengthInput.
     */
    public final int index;

    public ElasticClearFieldListener(ElasticEnergyFragment instance,
            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        // Each branch runs the same reset on the owner after emptying its own field, so the order
        // is text, focus, result, errors in all three.
        switch (this.index) {
            case 0:
                this.owner.energyInput.setText("");
                this.owner.energyInput.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.elasticInput.setText("");
                this.owner.elasticInput.requestFocus();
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
