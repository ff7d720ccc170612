/*
 * Clears one input field of a CentripetalAccelerationFragment2 when clicked, and the index given
 * at construction picks the field: 0 picks accelerationInput, 1 picks angularSpeedInput and any
 * other value picks lengthInput. Each branch empties the field and gives it focus. It then passes
 * null to the fragment's showResult and calls clearErrors, so the answer and error state are reset
 * along with the text.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldListener4 implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		CentripetalAccelerationFragment2 centripetalAccelerationFragment2 = fragment;
		switch (index) {
			case 0: {
				TextInputEditText textInputEditText = centripetalAccelerationFragment2.accelerationInput;
				textInputEditText.setText("");
				textInputEditText.requestFocus();
				centripetalAccelerationFragment2.showResult(null);
				centripetalAccelerationFragment2.clearErrors();
				return;
			}
			case 1: {
				TextInputEditText textInputEditText = centripetalAccelerationFragment2.angularSpeedInput;
				textInputEditText.setText("");
				textInputEditText.requestFocus();
				centripetalAccelerationFragment2.showResult(null);
				centripetalAccelerationFragment2.clearErrors();
				return;
			}
			// Any index other than 0 or 1, such as 2 or -1, falls through to the length field.
			default: {
				TextInputEditText textInputEditText = centripetalAccelerationFragment2.lengthInput;
				textInputEditText.setText("");
				textInputEditText.requestFocus();
				centripetalAccelerationFragment2.showResult(null);
				centripetalAccelerationFragment2.clearErrors();
				return;
			}
		}
	}

	public final int index;
	public final CentripetalAccelerationFragment2 fragment;
	public ClearFieldListener4(CentripetalAccelerationFragment2 centripetalAccelerationFragment2, int i) {
		index = i;
		fragment = centripetalAccelerationFragment2;
	}

}
