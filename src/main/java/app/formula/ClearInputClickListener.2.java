package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputClickListener implements View.OnClickListener {

        public final ThreeInputFormulaFragment owner;

        public final int index;

        public ClearInputClickListener(ThreeInputFormulaFragment owner, int index) {

            this.index = index;
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {

            switch (index) {

                case 0:
                    TextInputEditText firstInput = owner.firstInput;
                    firstInput.setText("");
                    firstInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;

                case 1:
                    TextInputEditText secondInput = owner.secondInput;
                    secondInput.setText("");
                    secondInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;

                default:
                    TextInputEditText thirdInput = owner.thirdInput;
                    thirdInput.setText("");
                    thirdInput.requestFocus();
                    owner.showResult(null);
                    owner.clearErrors();

                    break;
            }
        }
    }
