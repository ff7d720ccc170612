/*
 * Clears one input of an OhmLawFragment2, picked by the index given at construction: 0 clears
 * resistance, 1 resistivity, 2 length, and every other index, negative ones included, clears the
 * area input.
 */
package formula.ui;

import android.view.View;

/**
 * Clears the input field picked by index.
 */
public final class ClearFieldClickListenerB implements View.OnClickListener {
	public final int index;
	public final OhmLawFragment2 owner;

	public ClearFieldClickListenerB(OhmLawFragment2 owner, int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			default:
				owner.clearField(owner.areaInput);
				break;
			case 0:
				owner.clearField(owner.resistanceInput);
				break;
			case 1:
				owner.clearField(owner.resistivityInput);
				break;
			case 2:
				owner.clearField(owner.lengthInput);
				break;
		}
	}
}
