/*
 * Builds one area's two-level formula list from resources. The area index, taken from the
 * arguments, picks this area's group titles and its per-group arrays of formula titles. These are
 * loaded into a SimpleExpandableListAdapter, and group expansion and child clicks go to handler
 * objects that share this fragment's fields. The open button then starts FormulaActivity with the
 * area, group and child positions those fields hold. The fragment needs onAttach's context before
 * onCreateView uses it.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One formula area of the main screen: its groups and their formulas, one group open at a time.
 */
public class ExpandableListFragment extends Fragment {

    public Context context;
    /**
     * Stays 0, the first area, when no arguments are given. Otherwise it is read from
     * "param_formula_type" in onCreate.
     */
    public int formulaType = 0;

    public SimpleExpandableListAdapter groupAdapter;
    public ExpandableListView listView;

    // The formula chosen in the list (set by ChildClickHandler)
    public View selectedView;
    public int groupPosition;
    public int childPosition;
    public int highlight;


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
            formulaType = args.getInt("param_formula_type");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expandable_list, container, false);

        listView = view.findViewById(R.id.elv_formulas);
        highlight = ContextCompat.getColor(context, R.color.color_accent);

        // The area's group titles, and for each group the array of its formulas' titles
        Resources res = context.getResources();
        // Both arrays list further array resources, one per area. For example, with formulaType 1,
        // the second entry of main_area_groups names the string array of that area's group titles.
        TypedArray areaGroups = res.obtainTypedArray(R.array.main_area_groups);
        TypedArray areaChildren = res.obtainTypedArray(R.array.main_area_children);
        String[] groupTitles = res.getStringArray(areaGroups.getResourceId(formulaType, 0));
        // This array holds one string-array resource per group, in group order, so it needs at
        // least as many entries as there are group titles. Otherwise getResourceId returns 0 and
        // reading that array throws.
        TypedArray childTitles = res.obtainTypedArray(areaChildren.getResourceId(formulaType, 0));

        List<Map<String, String>> groupData = new ArrayList<>();
        List<List<Map<String, String>>> childData = new ArrayList<>();
        for (int i = 0; i < groupTitles.length; i++) {
            // Each group and child gets a one-entry map under the key "title", which the adapter
            // below maps to the text view of its row layout.
            groupData.add(Collections.singletonMap("title", groupTitles[i]));
            List<Map<String, String>> children = new ArrayList<>();
            for (String title : res.getStringArray(childTitles.getResourceId(i, 0))) {
                children.add(Collections.singletonMap("title", title));
            }
            childData.add(children);
        }
        // The TypedArrays are given back to the resource system once the titles are copied out,
        // and none of them may be read after this.
        areaGroups.recycle();
        areaChildren.recycle();
        childTitles.recycle();

        // The "title" key is bound to text1 for group rows and to txv_child_title for formula
        // rows.
        groupAdapter = new SimpleExpandableListAdapter(context,
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1},
                childData, R.layout.item_expandable_child, new String[]{"title"}, new int[]{R.id.txv_child_title});
        listView.setAdapter(groupAdapter);
        listView.setOnGroupExpandListener(new SingleGroupExpandListener(this));
        listView.setOnChildClickListener(new ChildClickHandler(this));

        // Opens the chosen formula
        view.findViewById(R.id.btn_open_formula).setOnClickListener(v -> {
            // Nothing opens until a formula has been chosen, because selectedView stays null until
            // then.
            if (selectedView == null) return;
            Intent intent = new Intent(context, FormulaActivity.class);
            // The three extras together name one formula: its area, the group's position and the
            // formula's position within that group.
            intent.putExtra("param_formula_type", formulaType);
            intent.putExtra("param_formula_group", groupPosition);
            intent.putExtra("param_formula_child", childPosition);
            context.startActivity(intent);
        });

        return view;
    }
}
