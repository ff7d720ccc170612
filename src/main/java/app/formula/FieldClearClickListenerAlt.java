package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class FieldClearClickListenerAlt implements View.OnClickListener {
    public final int fieldIndex;
    public final ImpulseFragment owner;

    public FieldClearClickListenerAlt(ImpulseFragment impulseFragment, int i) {
        this.fieldIndex = i;
        this.owner = impulseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.fieldIndex) {
            case 0:
                ImpulseFragment impulseFragment = this.owner;
                TextInputEditText textInputEditText = impulseFragment.impulseInput;
                textInputEditText.setText("");
                textInputEditText.requestFocus();
                impulseFragment.showResult(null);
                impulseFragment.clearErrors();
                break;
            case 1:
                ImpulseFragment impulseFragment2 = this.owner;
                TextInputEditText textInputEditText2 = impulseFragment2.forceInput;
                textInputEditText2.setText("");
                textInputEditText2.requestFocus();
                impulseFragment2.showResult(null);
                impulseFragment2.clearErrors();
                break;
            default:
                ImpulseFragment impulseFragment3 = this.owner;
                TextInputEditText textInputEditText3 = impulseFragment3.timeInput;
                textInputEditText3.setText("");
                textInputEditText3.requestFocus();
                impulseFragment3.showResult(null);
                impulseFragment3.clearErrors();
                break;
        }
    }
}
