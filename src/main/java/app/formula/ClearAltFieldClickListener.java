/*
 * Click handler bound to one of the three input fields of a TorqueFragment by an index fixed at
 * construction. It empties that field, focuses it, blanks the fragment's answer and clears its
 * errors. Index 0 selects the torque field, 1 the force field, and any other value the length
 * field.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearAltFieldClickListener implements View.OnClickListener {

        public final TorqueFragment owner;

        public final int index;

        public ClearAltFieldClickListener(TorqueFragment owner, int index) {

            this.index = index;
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {

            // Every branch runs the same four steps in the same order; only the field being
            // cleared differs.
            switch (index) {

                case 0:
                    TextInputEditText torqueInput = owner.torqueInput;
                    torqueInput.setText("");
                    torqueInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;

                case 1:
                    TextInputEditText forceInput = owner.forceInput;
                    forceInput.setText("");
                    forceInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;

                default:
                    TextInputEditText lengthInput = owner.lengthInput;
                    lengthInput.setText("");
                    lengthInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;
            }
        }
    }
