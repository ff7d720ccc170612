/*
 * Clears one of three energy inputs on a ThermodynamicsLaw1Fragment, picked by the index fixed at
 * construction: the field is emptied and focused, the owner's answer is reset through
 * showResult(null), and its errors are cleared.
 */
package app.physics.formula;

import android.view.View;

public final class ClearClickListener
        implements View.OnClickListener {

    public final ThermodynamicsLaw1Fragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public ClearClickListener(ThermodynamicsLaw1Fragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.tieEnergy1.setText("");
                owner.tieEnergy1.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.tieEnergy2.setText("");
                owner.tieEnergy2.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            // Any index other than 0 or 1 lands here, so every out-of-range index clears the third
            // field.
            default:
                owner.tieEnergy3.setText("");
                owner.tieEnergy3.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
        }
    }
}
