/*
 * Click handler that resets one input of an AngularSpeedAverageFragment. The mode picks the field,
 * which is emptied and focused, and then the host gets showResult(null) and clearErrors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class InputClearListener2 implements View.OnClickListener {

	/**
	 * Fixed at construction: 0 targets angularSpeedInput, 1 targets angleInput, and anything else
	 * targets timeInput.
	 */
	public final int mode;

	public final AngularSpeedAverageFragment host;

	public InputClearListener2(AngularSpeedAverageFragment host, int mode) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		AngularSpeedAverageFragment host = this.host;
		switch (this.mode) {
			case 0: {
				TextInputEditText angularSpeedInput = host.angularSpeedInput;
				angularSpeedInput.setText("");
				angularSpeedInput.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
			case 1: {
				TextInputEditText angleInput = host.angleInput;
				angleInput.setText("");
				angleInput.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
			// Also catches negative or larger mode values, so, for example, mode 5 clears
			// timeInput.
			default: {
				TextInputEditText timeInput = host.timeInput;
				timeInput.setText("");
				timeInput.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
		}
	}
}
