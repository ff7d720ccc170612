/*
 * Shows sixteen stored memory slots in a vertical RecyclerView inside an AlertDialog with a Back
 * button. onCreateDialog reads each slot from the "prefs_physics_calc" preferences as a
 * "label|value" string and parses it into a LabelScoreParcelable. It keeps the resulting list in
 * memoryList and hands it to an ItemAdapter whose row clicks go to itemClickListener. onCreateView
 * inflates the same layout only to keep its R.id.lnl_dialog group in container, which
 * onCreateDialog passes as the root when it inflates the custom view. The context saved in
 * onAttach must be a FormulaActivity for the inflater cast.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ItemAdapter;

import app.model.LabelScoreParcelable;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import e.MemoryRowClickListener;

import java.util.ArrayList;

public class MemoryDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public ViewGroup container;

    public Context context;

    public ArrayList memoryList;

    public double value;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        ViewGroup layout;

        rootView = inflater.inflate(R.layout.dialog_memory, container, false);
        layout = (ViewGroup) rootView.findViewById(R.id.lnl_dialog);
        this.container = layout;

        // Returning null leaves the fragment without a view of its own, so the content shown is
        // the custom view set on the AlertDialog built in onCreateDialog.
        return null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context;
        AlertDialog.Builder builder;
        View customView;

        builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
        customView = ((FormulaActivity) this.context).getLayoutInflater()
                .inflate(R.layout.dialog_memory, container);
        context = this.context;
        String[] labelArray = {"settings_memory_value_00", "settings_memory_value_01", "settings_memory_value_02",
                "settings_memory_value_03", "settings_memory_value_04", "settings_memory_value_05",
                "settings_memory_value_06", "settings_memory_value_07", "settings_memory_value_08",
                "settings_memory_value_09", "settings_memory_value_10", "settings_memory_value_11",
                "settings_memory_value_12", "settings_memory_value_13", "settings_memory_value_14",
                "settings_memory_value_15"};
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE);
        String[] valueArray = new String[16];
        // A missing key yields the placeholder "-|0.0". A key holding a non-string value makes
        // getString throw ClassCastException, and that slot falls back to the same placeholder.
        for (int i = 0; i < 16; i++) {
            try {
                valueArray[i] = sharedPreferences.getString(labelArray[i], "-|0.0");
            } catch (ClassCastException | NumberFormatException | NullPointerException e) {
                valueArray[i] = "-|0.0";
            }
        }
        ArrayList<LabelScoreParcelable> scoreList = new ArrayList<>();
        for (int i = 0; i < 16; ++i) {
            // each stored entry has the form "label|value"
            String[] split = valueArray[i].split("\\|");
            double value;
            try {
                // For "Speed|12.5" the slot gets label "Speed" and value 12.5. For "Speed|abc"
                // parsing fails, so the slot becomes "-" with 0.0, and a bad value also hides its
                // label.
                value = Double.parseDouble(split[1]);
            } catch (NumberFormatException | NullPointerException e) {
                split[0] = "-";
                value = 0d;
            }
            LabelScoreParcelable score = new LabelScoreParcelable(split[0], value);
            scoreList.add(score);
        }
        memoryList = scoreList;
        ItemAdapter adapter = new ItemAdapter(1, scoreList);
        RecyclerView recyclerView = customView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed. A fixed size lets the
        // RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemClickListener);
        builder.setView(customView);
        builder.setNegativeButton(getResources().getString(R.string.system_back), backListener);
        return builder.create();
    }

    public final MemoryRowClickListener itemClickListener = new MemoryRowClickListener(14, this);

    public final androidx.appcompat.widget.AnimationEndAction actionListener = new androidx.appcompat.widget.AnimationEndAction(4, this);

    public final CancelClickListener backListener = new CancelClickListener(5);
}
