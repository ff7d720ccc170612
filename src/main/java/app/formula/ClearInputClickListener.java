/*
 * Click handler for the clear icon of one input field, serving either a PressureFormulaFragment or
 * a NewtonLawFragment. Each constructor sets exactly one of the two owner fields and leaves the
 * other null, and onClick uses that to pick the screen. For the chosen screen, index selects the
 * field. The handler then empties it, focuses it, blanks the result with showResult(null) and
 * clears every error, so no stale answer or message stays next to a field that was just emptied.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputClickListener implements View.OnClickListener {

    public final int index;
    public final PressureFormulaFragment owner;

    // The three-input screen (Newton's second law) whose fields this listener clears
    public final NewtonLawFragment threeInputOwner;

    public ClearInputClickListener(PressureFormulaFragment owner, int index) {
        this.index = index;
        this.owner = owner;
        this.threeInputOwner = null;
    }

    public ClearInputClickListener(NewtonLawFragment owner, int index) {
        this.index = index;
        this.owner = null;
        this.threeInputOwner = owner;
    }

    @Override
    public void onClick(View view) {
        // A non-null threeInputOwner means the NewtonLawFragment constructor was used; owner is
        // then null, so this check must come before the switch below.
        if (threeInputOwner != null) {
            onThreeInputClick();
            return;
        }
        // Index 0 is pressure and 1 is force; any other index falls through to the area field.
        switch (index) {
            case 0:
                owner.pressureInput.setText("");
                owner.pressureInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.forceInput.setText("");
                owner.forceInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.areaInput.setText("");
                owner.areaInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }

    /**
     * Reads threeInputOwner without a null check, so it works only for listeners built with the
     * NewtonLawFragment constructor; index 0 is force, 1 is mass and any other value is
     * acceleration.
     */
    public final void onThreeInputClick() {

        NewtonLawFragment owner = threeInputOwner;

        switch (index) {

            case 0:
                TextInputEditText firstInput = owner.forceInput;
                firstInput.setText("");
                firstInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();

                break;

            case 1:
                TextInputEditText secondInput = owner.massInput;
                secondInput.setText("");
                secondInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();

                break;

            default:
                TextInputEditText thirdInput = owner.accelerationInput;
                thirdInput.setText("");
                thirdInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();

                break;
        }
    }
}
