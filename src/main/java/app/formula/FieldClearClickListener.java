package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class FieldClearClickListener implements View.OnClickListener {
    public final int fieldIndex;
    public final AngularSpeedTangentialFragment owner;

    public FieldClearClickListener(AngularSpeedTangentialFragment angularSpeedTangentialFragment, int i) {
        this.fieldIndex = i;
        this.owner = angularSpeedTangentialFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.fieldIndex) {
            case 0:
                AngularSpeedTangentialFragment angularSpeedTangentialFragment = this.owner;
                TextInputEditText textInputEditText = angularSpeedTangentialFragment.speedInput;
                textInputEditText.setText("");
                textInputEditText.requestFocus();
                angularSpeedTangentialFragment.showResult(null);
                angularSpeedTangentialFragment.clearErrors();
                break;
            case 1:
                AngularSpeedTangentialFragment angularSpeedTangentialFragment2 = this.owner;
                TextInputEditText textInputEditText2 = angularSpeedTangentialFragment2.angularSpeedInput;
                textInputEditText2.setText("");
                textInputEditText2.requestFocus();
                angularSpeedTangentialFragment2.showResult(null);
                angularSpeedTangentialFragment2.clearErrors();
                break;
            default:
                AngularSpeedTangentialFragment angularSpeedTangentialFragment3 = this.owner;
                TextInputEditText textInputEditText3 = angularSpeedTangentialFragment3.lengthInput;
                textInputEditText3.setText("");
                textInputEditText3.requestFocus();
                angularSpeedTangentialFragment3.showResult(null);
                angularSpeedTangentialFragment3.clearErrors();
                break;
        }
    }
}
