/*
 * Shows one category of physical constants as a vertical list. onCreate reads the category from
 * the arguments, and onCreateView inflates the recycler layout and keeps its RecyclerView.
 * onViewCreated then loads the matching title and value arrays, pairs them by index and hands them
 * to a ConstantsListAdapter. It relies on the context from onAttach and the recycler from
 * onCreateView, so it depends on that lifecycle order.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConstantsListAdapter;
import app.model.StringPairParcelable;

import java.util.ArrayList;
import java.util.List;

public class ConstantsFragment extends Fragment {

    public Context context;
    public RecyclerView recycler;
    /**
     * Zero, like any value other than 1 to 3, selects the universal constants.
     */
    public int           category = 0;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, which keeps the universal list.
            category = args.getInt("arg_category");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(br.com.seldemex.android.apps.physicscalc.R.layout.recycler, container, false);

        recycler = view.findViewById(br.com.seldemex.android.apps.physicscalc.R.id.recycler);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TypedArray titles, values;
        Resources  res = this.context.getResources();

        // Determines the category to apply
        switch (category) {
            // Categories 1, 2 and 3 select the physic-chemical, atomic-nuclear and astrophysical
            // arrays; every other value falls through to the universal default.
            case 1:
                titles = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_physic_chemical_titles
                );
                values = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_physic_chemical_values
                );
                break;
            case 2:
                titles = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_atomic_nuclear_titles
                );
                values = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_atomic_nuclear_values
                );
                break;
            case 3:
                titles = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_astrophysical_titles
                );
                values = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_astrophysical_values
                );
                break;
            default:
                titles = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_universal_titles
                );
                values = res.obtainTypedArray(
                        br.com.seldemex.android.apps.physicscalc.R.array.constants_universal_values
                );
                break;
        }

        // Populates the constants list
        List<StringPairParcelable> constants = new ArrayList<>();

        // The title array sets the count, and the value array is read at the same index. The value
        // array therefore needs at least as many entries so each title stays paired with its
        // value.
        for (int i = 0; i < titles.length(); i++) {
            StringPairParcelable pair = new StringPairParcelable(
                    titles.getString(i), values.getString(i)
            );

            constants.add(pair);
        }

        // Both typed arrays are released once read and must not be used after this point.
        titles.recycle();
        values.recycle();

        ConstantsListAdapter adapter = new ConstantsListAdapter(constants);

        // Declares that item changes won't alter the RecyclerView's own size, so it can skip
        // re-laying itself out.
        recycler.setHasFixedSize(true);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);

        recycler.setAdapter(adapter);
    }
}
