/*
 * Click handler that clears one input of a GayLussacLawFragment through its clearInput, chosen by
 * the index given at construction: 0 tie_p1, 1 tie_p2, 2 tie_t1, any other value tie_t2.
 */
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
				owner.clearInput(owner.tie_p1);
				return;
			case 1:
				owner.clearInput(owner.tie_p2);
				return;
			case 2:
				owner.clearInput(owner.tie_t1);
				return;
			default:
				owner.clearInput(owner.tie_t2);
				return;
		}
	}
}
