/*
 * Sets up each tab from two parallel arrays by position. The title is upper-cased in the default
 * locale, becomes the tab text, and becomes its content description when the tab has none. The
 * icon resource at the same position is loaded through the tab's parent TabLayout.
 */
package app.ui;

import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import tabs.TabEntry;
import tabs.TabSetupStrategy;

public final class TabConfigurator implements TabSetupStrategy {

    public final String[] titles;
    public final int[] icons;

    public TabConfigurator(String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public final void configure(TabEntry tab, int position) {
        // position must index both arrays; a shorter array throws ArrayIndexOutOfBoundsException.
        String title = titles[position].toUpperCase(Locale.getDefault());
        // A content description the tab already has is kept.
        if (TextUtils.isEmpty(tab.contentDescription) && !TextUtils.isEmpty(title)) {
            tab.view.setContentDescription(title);
        }
        tab.text = title;
        if (tab.view != null) tab.view.refresh();
        int iconRes = icons[position];
        // A tab without a parent TabLayout throws here, after its text has already been set.
        if (tab.parent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
        tab.icon = AppCompatResources.getDrawable(tab.parent.getContext(), iconRes);
        TabLayout tabLayout = tab.parent;
        if (tabLayout.getTabGravity() == 1 || tabLayout.getTabMode() == 2) {
            tabLayout.requestLayout();
        }
        // Refreshed again so the view shows the new icon; the first refresh only picked up the
        // title.
        if (tab.view != null) tab.view.refresh();
    }
}
