/*
 * Clears one input of an AverageSpeedFragment through its clearInput method when clicked, with the
 * field chosen by the index set at construction.
 */
package app.formula;

import android.view.View;

public final class UnitClickListener2 implements View.OnClickListener {

	public UnitClickListener2(AverageSpeedFragment averageSpeedFragment, int i) {
		index = i;
		fragment = averageSpeedFragment;
	}

	@Override
	public final void onClick(View view) {
		AverageSpeedFragment averageSpeedFragment = fragment;
		switch (index) {
			case 0:
				averageSpeedFragment.clearInput(averageSpeedFragment.tieV1);
				return;
			case 1:
				averageSpeedFragment.clearInput(averageSpeedFragment.tieSm);
				return;
			case 2:
				averageSpeedFragment.clearInput(averageSpeedFragment.tieRm1);
				return;
			case 3:
				averageSpeedFragment.clearInput(averageSpeedFragment.tieRm2);
				return;
			// Indexes 0 to 3 pick tieV1, tieSm, tieRm1 and tieRm2; any other value, such as 4,
			// picks tieT1.
			default:
				averageSpeedFragment.clearInput(averageSpeedFragment.tieT1);
				return;
		}
	}

	public final int index;
	public final AverageSpeedFragment fragment;

}
