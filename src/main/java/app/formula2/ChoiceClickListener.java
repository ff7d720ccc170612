/*
 * Clears one of the owning fragment's four input fields when a view is clicked. The field is
 * picked by the index fixed at construction, and the owner's clearField does the clearing.
 */
package app.formula2;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {

    public final int index;
    public final DioptrePlaneFragment owner;

    public ChoiceClickListener(DioptrePlaneFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                owner.clearField(owner.refraction1Input);
                break;
            case 1:
                owner.clearField(owner.refraction2Input);
                break;
            case 2:
                owner.clearField(owner.length1Input);
                break;
            // Any index other than 0, 1 or 2, negatives included, clears the second length field.
            default:
                owner.clearField(owner.length2Input);
                break;
        }
    }
}
