/*
 * Click listener that clears one field of a ClearableFormFragment, picked by the index fixed at
 * construction: 0, 1 and 2 clear the voltage1, voltage2 and resistance inputs, and any other index
 * clears currentInput.
 */
package formula.ui;

import android.view.View;

import o2.ClearableFormFragment;

/**
 * Clears the input field picked by index.
 */
public final class ClearFieldClickListener implements View.OnClickListener {
	public final int index;
	public final ClearableFormFragment owner;

	public ClearFieldClickListener(ClearableFormFragment owner, int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			default:
				owner.clearField(owner.currentInput);
				break;
			case 0:
				owner.clearField(owner.voltage1Input);
				break;
			case 1:
				owner.clearField(owner.voltage2Input);
				break;
			case 2:
				owner.clearField(owner.resistanceInput);
				break;
		}
	}
}
