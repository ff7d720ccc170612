package listeners;

import android.view.View;

/**
 * Told of the item tapped in a list (the auxiliary calculators' grid, the memory list): its view
 * and its position.
 */
public interface CalcSelectListener {

    /**
     * position is the tapped item's index in the adapter's data.
     */
    void onItemClick(View view, int position);
}
