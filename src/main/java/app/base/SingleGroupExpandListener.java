/*
 * Group-expand listener that collapses every other group in the host's list whenever one expands.
 * It reads the group count from the host's adapter on each call, so the count stays current.
 */
package app.base;

import android.widget.ExpandableListView;

public final class SingleGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final ExpandableListFragment host;

    public SingleGroupExpandListener(ExpandableListFragment expandableListFragment) {
        host = expandableListFragment;
    }

    // Keeps only the newly expanded group open
    @Override
    public final void onGroupExpand(int groupPosition) {
        for (int i = 0; i < host.groupAdapter.getGroupCount(); i++) {
            if (i != groupPosition) host.listView.collapseGroup(i);
        }
    }
}
