/*
 * Click handler for HydraulicPressFragment. The id fixed at construction picks force 1, force 2,
 * length 1 or length 2 (ids 0 to 3), and the fragment's clearInput does the actual reset.
 */
package app.formula;

import android.view.View;

public final class UnitPickerClickListener implements View.OnClickListener {
    public final HydraulicPressFragment fragment;
    public final int switchCaseId;

    public UnitPickerClickListener(HydraulicPressFragment fragment, int switchCaseId) {
        this.switchCaseId = switchCaseId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Diversify the clear button behaviour based on each EditText
        switch (switchCaseId){
            case 0:
                fragment.clearInput(fragment.force1Input);
                break;
            case 1:
                fragment.clearInput(fragment.force2Input);
                break;
            case 2:
                fragment.clearInput(fragment.length1Input);
                break;
            // Ids above 2 or below 0 all land on the second length input.
            default:
                fragment.clearInput(fragment.length2Input);
        }
    }

}
