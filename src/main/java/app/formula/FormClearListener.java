/*
 * Click handler that empties one input field of a PulleySystemFragment, chosen by mode, and moves
 * focus to it. It then passes null to the host's showResult and calls clearErrors.
 */
package app.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class FormClearListener implements View.OnClickListener {

	/**
	 * Selects the field: 0 is force1Input, 1 is force2Input, and any other value falls to
	 * valueInput.
	 */
	public final int mode;

	public final PulleySystemFragment host;

	public FormClearListener(PulleySystemFragment host, int mode) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		PulleySystemFragment host = this.host;
		switch (this.mode) {
			case 0: {
				TextInputEditText force1Input = host.force1Input;
				force1Input.setText("");
				force1Input.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
			case 1: {
				TextInputEditText force2Input = host.force2Input;
				force2Input.setText("");
				force2Input.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
			// Covers mode 2 and every unexpected value, so an out-of-range mode still clears
			// valueInput rather than doing nothing.
			default: {
				TextInputEditText valueInput = host.valueInput;
				valueInput.setText("");
				valueInput.requestFocus();
				host.showResult(null);
				host.clearErrors();
				break;
			}
		}
	}
}
