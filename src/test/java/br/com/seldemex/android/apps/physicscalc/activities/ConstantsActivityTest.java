/*
 * Opens ConstantsActivity and selects each of its four tabs in turn. For each tab it checks the
 * tab text. It also checks that the page's RecyclerView holds one item per title, and that every
 * visible row shows the matching title and value.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.material.tabs.TabLayout;

import app.base.ConstantsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsActivityTest {

    @Test
    public void eachTabListsItsOwnConstantsWithTheirValues() {
        ConstantsActivity activity = Robolectric.buildActivity(ConstantsActivity.class).setup().get();
        Resources res = activity.getResources();
        // Title and value arrays are paired in tab order, so categories[tab] selects both arrays
        // for the tab being checked.
        int[][] categories = {
                {R.array.constants_universal_titles, R.array.constants_universal_values},
                {R.array.constants_physic_chemical_titles, R.array.constants_physic_chemical_values},
                {R.array.constants_atomic_nuclear_titles, R.array.constants_atomic_nuclear_values},
                {R.array.constants_astrophysical_titles, R.array.constants_astrophysical_values},
        };
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The tab count must equal the number of category pairs above, or the loop would skip or
        // miss tabs.
        assertEquals(4, tabs.getTabCount());

        for (int tab = 0; tab < categories.length; tab++) {
            tabs.getTabAt(tab).select();
            // Draining the looper lets the selected page's fragment be created and its rows laid
            // out before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(res.getStringArray(R.array.constants_tab_title)[tab],
                    tabs.getTabAt(tab).getText().toString());

            String[] titles = res.getStringArray(categories[tab][0]);
            String[] values = res.getStringArray(categories[tab][1]);
            // Each page fragment is expected under the tag "f" followed by its tab index.
            ConstantsFragment page = (ConstantsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("f" + tab);
            RecyclerView list = page.recycler;
            // The adapter must hold every title, even though only the rows that fit on screen
            // exist as children.
            assertEquals(titles.length, list.getAdapter().getItemCount());
            // Guards against an empty layout, which would let the row loop pass without checking
            // anything.
            assertTrue(list.getChildCount() > 0);
            for (int row = 0; row < list.getChildCount(); row++) {
                // Maps each child to its data position, because the visible children need not
                // start at item 0.
                int position = list.getChildAdapterPosition(list.getChildAt(row));
                assertEquals(titles[position],
                        ((TextView) list.getChildAt(row).findViewById(android.R.id.text1)).getText().toString());
                // Values are matched to titles by index, so each value array must follow the order
                // of its title array.
                assertEquals(values[position],
                        ((TextView) list.getChildAt(row).findViewById(android.R.id.text2)).getText().toString());
            }
        }
    }
}
