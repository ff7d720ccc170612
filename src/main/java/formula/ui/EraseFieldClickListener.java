/*
 * Routes a clear-icon tap to the owner's clearInput for one of four fields, chosen by the mode
 * given at construction.
 */
package formula.ui;

import android.view.View;

public final class EraseFieldClickListener implements View.OnClickListener {

    public final int clickMode;
    public final OhmPouilletLawFragment owner;


    // Constructor
    public EraseFieldClickListener(OhmPouilletLawFragment instance, int cm) {

        clickMode = cm;
        owner = instance;
    }

    @Override
    public final void onClick(View v) {

        switch (clickMode) {
            case 0:
                owner.clearInput(owner.currentInput);
                break;
            case 1:
                owner.clearInput(owner.voltageInput);
                break;
            case 2:
                owner.clearInput(owner.resistance1Input);
                break;
            // Reached by 3 and by any value outside 0 to 2, all of which clear the second
            // resistance field.
            default:
                owner.clearInput(owner.resistance2Input);
        }
    }
}
