package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.com.seldemex.android.apps.physicscalc.R;

// Shows a list of unit symbols (an R.array.units_* list) in a unit spinner
public class UnitSpinnerAdapter extends ArrayAdapter<String> {

    //textViewResourceId 0: the whole adapter_spinner_unit layout is the TextView
    public UnitSpinnerAdapter(Context context, String[] units, int textViewResourceId) {
        // Every spinner row is inflated from adapter_spinner_unit, and the units keep the array's
        // order.
        super(context, R.layout.adapter_spinner_unit, textViewResourceId, units);
    }
}
