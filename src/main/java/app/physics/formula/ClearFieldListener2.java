package app.physics.formula;

import android.view.View;

public final class ClearFieldListener2 implements View.OnClickListener
{
	public final int index;
	public final GayLussacLawFragment owner;

	public ClearFieldListener2(GayLussacLawFragment owner, int index)
	{
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		switch (index)
		{
			case 0:
				owner.clearInput(owner.pressure1Input);
				return;
			case 1:
				owner.clearInput(owner.pressure2Input);
				return;
			case 2:
				owner.clearInput(owner.temperature1Input);
				return;
			default:
				owner.clearInput(owner.temperature2Input);
				return;
		}
	}
}
