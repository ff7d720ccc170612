/*
 * Clears one input of a SpeedPropagationChordFragment when the view it is attached to is clicked:
 * index 0 picks speedInput, 1 picks forceInput, any other value densityInput. Each branch empties
 * that field, focuses it, blanks the shown result and clears the fragment's errors.
 */
package app.formula2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener2 implements View.OnClickListener {
	
	public final int index;
	
	public final SpeedPropagationChordFragment fragment;
	
	public ClearFieldClickListener2(SpeedPropagationChordFragment fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.index) {
			case 0:
				TextInputEditText txtEdtSpeed = this.fragment.speedInput;
				txtEdtSpeed.setText("");
				txtEdtSpeed.requestFocus();
				this.fragment.showResult(null);
				this.fragment.clearErrors();
				break;
			case 1:
				TextInputEditText txtEdtForce = this.fragment.forceInput;
				txtEdtForce.setText("");
				txtEdtForce.requestFocus();
				this.fragment.showResult(null);
				this.fragment.clearErrors();
				break;
			// Any index other than 0 or 1, negative ones included, falls through to the density
			// field.
			default:
				TextInputEditText txtEdtDensity = this.fragment.densityInput;
				txtEdtDensity.setText("");
				txtEdtDensity.requestFocus();
				this.fragment.showResult(null);
				this.fragment.clearErrors();
				break;
		}
	}
}
