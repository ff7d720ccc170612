/*
 * Runs each row adapter under Robolectric in one of two ways. The constants adapter is created and
 * bound directly through bind, with no list around it. The memory adapter is placed in a
 * RecyclerView that is measured and laid out, so real row views exist and can be clicked.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConstantsListAdapter;
import app.model.LabelScoreParcelable;
import app.model.StringPairParcelable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The lists' rows: what each row shows, and the row tapped reported by its position
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /**
     * Robolectric's application context, used to inflate every row and to build the list.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Casts the found view to TextView, so an id that is missing from the row or is not a TextView
     * fails the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a holder under a throwaway FrameLayout parent with view type 0 and binds one
     * position. No RecyclerView is involved, so no layout pass runs and no click wiring from a
     * list applies.
     */
    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void constantsRowShowsNameOverValue() {
        ConstantsListAdapter adapter = new ConstantsListAdapter(Arrays.asList(
                new StringPairParcelable("Speed of light in vacuum (c)", "299 792 458 m/s"),
                new StringPairParcelable("Gravitational constant (G)", "6.67430 × 10⁻¹¹ N·m²/kg²")));
        assertEquals(2, adapter.getItemCount());
        // Position 1 is the second pair, which shows the gravitational constant.
        View row = bind(adapter, 1).itemView;
        assertEquals("Gravitational constant (G)", text(row, android.R.id.text1));
        assertEquals("6.67430 × 10⁻¹¹ N·m²/kg²", text(row, android.R.id.text2));
    }

    @Test
    public void memoryRowShowsLabelAndValueAndReportsItsTap() {
        ArrayList<LabelScoreParcelable> memory = new ArrayList<>();
        // The 0.0 score is shown as "0" (checked below), while 12.5 keeps its decimal and is shown
        // as "12.5".
        memory.add(new LabelScoreParcelable("-", 0.0));
        memory.add(new LabelScoreParcelable("F", 12.5));
        ItemAdapter adapter = new ItemAdapter(1, memory);
        // A one-element array lets the lambda write the tapped position, since it can only capture
        // effectively final locals; -1 means no tap has been seen.
        int[] tapped = {-1};
        adapter.setListener((view, position) -> tapped[0] = position);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Exact 480×800 measurement and layout make the layout manager create the child rows;
        // without them getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The list is unscrolled, so child index 1 is adapter position 1.
        View row = list.getChildAt(1);
        assertEquals("F", text(row, android.R.id.text1));
        assertEquals("12.5", text(row, android.R.id.text2));
        assertEquals("0", text(list.getChildAt(0), android.R.id.text2));
        // The listener must receive the adapter position of the clicked row, which is 1 here.
        row.performClick();
        assertEquals(1, tapped[0]);
    }
}
