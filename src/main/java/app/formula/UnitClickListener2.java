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
				averageSpeedFragment.clearInput(averageSpeedFragment.speedInput);
				return;
			case 1:
				averageSpeedFragment.clearInput(averageSpeedFragment.position1Input);
				return;
			case 2:
				averageSpeedFragment.clearInput(averageSpeedFragment.position2Input);
				return;
			case 3:
				averageSpeedFragment.clearInput(averageSpeedFragment.time1Input);
				return;
			default:
				averageSpeedFragment.clearInput(averageSpeedFragment.time2Input);
				return;
		}
	}

	public final int index;
	public final AverageSpeedFragment fragment;

}
