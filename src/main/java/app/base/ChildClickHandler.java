/*
 * Child-click listener for the host fragment's expandable list. It records the tapped child's view
 * and positions in the host's fields, then highlights the row using the host's highlight value.
 */
package app.base;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.util.ViewUtils;

public final class ChildClickHandler implements ExpandableListView.OnChildClickListener {

    public final ExpandableListFragment host;

    public ChildClickHandler(ExpandableListFragment expandableListFragment) {
        host = expandableListFragment;
    }

    @Override
    public final boolean onChildClick(
            ExpandableListView listView, View view, int groupPosition, int childPosition, long id
    ) {
        // Expects each child row to be a LinearLayout wrapping another LinearLayout; the inner
        // layout's first child becomes the selected view.
        LinearLayout rootContainer = (LinearLayout) view;
        rootContainer = (LinearLayout) rootContainer.getChildAt(0);

        View childContainer = rootContainer.getChildAt(0);

        // Mark this current selected view
        host.selectedView  = childContainer;
        host.groupPosition = groupPosition;
        host.childPosition = childPosition;

        ViewUtils.applyHighlight(rootContainer, host.highlight);

        // Returning true marks the click as handled.
        return true;
    }
}
