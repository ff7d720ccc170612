package formula.ui;

import android.view.View;

/**
 * Clears the input field that belongs to the clicked end icon.
 */

public final class ElectricPotentialClickListener implements View.OnClickListener {
    /**
     * Chooses which input onClick clears; it is fixed at construction and never changes.
     */
    public final int fieldId;
    public final ElectricWorkFragment fragment;

    public ElectricPotentialClickListener(
            ElectricWorkFragment fragment, int id) {
        this.fieldId = id;
        this.fragment = fragment;
    } // end ElectricPotentialClickListener(ElectricWorkFragment, int).

    @Override
    public final void onClick(View view) {
        // Ids 0 to 3 each pick one field; any other id, negative or above 3, falls through to
        // clearing inputLength2.
        switch (fieldId) {
            case 0:
                fragment.clearField(fragment.inputEnergy1);
                break;
            case 1:
                fragment.clearField(fragment.inputCharge1);
                break;
            case 2:
                fragment.clearField(fragment.inputCharge2);
                break;
            case 3:
                fragment.clearField(fragment.inputLength1);
                break;
            default:
                fragment.clearField(fragment.inputLength2);
                break;
        } // end switch case.
    } // end onClick(View).
} // end ElectricPotentialClickListener class.
