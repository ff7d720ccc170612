/*
 * Click handler that empties one input of the mechanical power form, chosen by index: 0 power, 1
 * force, any other value speed. It then focuses that input, blanks the answer and clears all error
 * messages on the owner.
 */
package app.formula;

import android.view.View;

public final class ClearInputClickListener5 implements View.OnClickListener {

    public final int index;

    public final PowerMechanicalFragment2 owner;

    public  ClearInputClickListener5(PowerMechanicalFragment2 owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Every value other than 0 and 1 falls to the default branch, so they all clear speed.
        switch (index){
            case 0:
                //power
                owner.powerInput.setText("");
                owner.powerInput.requestFocus();
                owner.showAnswer(null);
                owner.clearErrors();
                break;

            case 1:
                //force
                owner.forceInput.setText("");
                owner.forceInput.requestFocus();
                owner.showAnswer(null);
                owner.clearErrors();
                break;
            default:
                //speed
                owner.speedInput.setText("");
                owner.speedInput.requestFocus();
                owner.showAnswer(null);
                owner.clearErrors();
                break;
        }
    }
}
