// Stand-in for com.google.android.material.tabs.TabLayout.Tab: wraps the real tab; the text and icon set on the
// entry are handed on to the real tab when its view is refreshed.
package tabs;

import android.graphics.drawable.Drawable;

import com.google.android.material.tabs.TabLayout;

public class TabEntry {

    public final TabLayout.Tab tab;
    public final TabLayout parent;
    /**
     * Copied once at construction, while the real tab reads its current description.
     */
    public final CharSequence contentDescription;
    public CharSequence text;
    public Drawable icon;
    public final EntryView view;

    public TabEntry(TabLayout.Tab tab) {
        this.tab = tab;
        this.parent = tab.parent;
        this.contentDescription = tab.getContentDescription();
        this.text = tab.getText();
        this.icon = tab.getIcon();
        this.view = tab.view != null ? new EntryView() : null;
    }

    // The tab's view
    public final class EntryView {

        public void setContentDescription(CharSequence description) {
            tab.view.setContentDescription(description);
        }

        // Tab.updateView, after handing the entry's text and icon on to the tab
        public void refresh() {
            tab.setText(text);
            tab.setIcon(icon);
        }
    }
}
