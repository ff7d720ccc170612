package l0;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Names ConstantsActivity's tabs: tab i gets the title i of the list given.
 */
public final class TitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {

    public final String[] titles;

    public TitleStrategy(String[] titles) {
        this.titles = titles;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // The list needs a title for each tab position; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        tab.setText(titles[position]);
    }
}
