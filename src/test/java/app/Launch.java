/*
 * Walks the tabs in order. For each index it moves the ViewPager2 without animation, then drains
 * the main looper so that page's fragment is created. It then prints the group titles read from
 * that fragment's expandable list.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;

import com.google.android.material.tabs.TabLayout;

import app.base.ExpandableListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (MainActivity) under Robolectric, the app's host here, and prints what its screen shows:
 * each area's tab and the titles of its groups. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // setup() drives the activity through create, start, resume and visible before any view is
        // looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager2 pager = activity.findViewById(R.id.pager);
        System.out.println(activity.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // false turns off smooth scrolling, so the page switch is requested at once.
            pager.setCurrentItem(i, false);
            // Runs the posted work that attaches the page fragment; without it the lookup below
            // could return null.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            // "f" plus the position is the tag ViewPager2's FragmentStateAdapter gives its
            // fragments by default. The cast fails if a page is not an ExpandableListFragment.
            ExpandableListView list = ((ExpandableListFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + i)).listView;
            ExpandableListAdapter groups = list.getExpandableListAdapter();
            for (int g = 0; g < groups.getGroupCount(); g++) {
                // A null convertView makes the adapter build a fresh group view, which is assumed
                // to be a TextView.
                System.out.println("  " + ((TextView) groups.getGroupView(g, false, null, list)).getText());
            }
        }
    }
}
