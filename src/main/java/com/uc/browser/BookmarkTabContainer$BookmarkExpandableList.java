/*
 * Remembers which group views the user has expanded, by id, so that expansion survives a reload of
 * the list. expandGroup and collapseGroup keep the id set in step with the base list's own state.
 * setChildren re-expands each new child whose id is still in the set, then clamps the scroll
 * offset to the new content.
 */
package com.uc.browser;

import com.uc.widget.GroupedListView;
import com.uc.widget.ViewContainer;
import com.uc.widget.BaseView;

import java.util.ArrayList;
import java.util.Vector;

public class BookmarkTabContainer$BookmarkExpandableList extends GroupedListView
{
    /**
     * Ids of expanded groups, created on the first expand and kept across setChildren calls, so a
     * rebuilt list with the same ids opens the same groups.
     */
    Vector expandedFolderIds;
    final BookmarkTabContainer container;

    public BookmarkTabContainer$BookmarkExpandableList(final BookmarkTabContainer container)
    {
        this.container = container;
    }

    @Override
    public void expandGroup(ViewContainer group)
    {
        if (this.expandedFolderIds == null)
            this.expandedFolderIds = new Vector();
        // The contains check keeps each id in the vector at most once, even if a group is expanded
        // twice.
        if (!this.expandedFolderIds.contains(group.getId()))
            this.expandedFolderIds.add(Integer.valueOf(group.getId()));
        super.expandGroup(group);
    }

    @Override
    public void collapseGroup(ViewContainer group)
    {
        this.expandedFolderIds.removeElement(Integer.valueOf(group.getId()));
        super.collapseGroup(group);
    }

    @Override
    public void setChildren(Vector vector)
    {
        super.setChildren(vector);
        if (vector != null)
        {
            ArrayList<BaseView> children = new ArrayList<BaseView>(vector);
            for (BaseView child : children)
                if (this.expandedFolderIds != null && this.expandedFolderIds.contains(child.getId()) && (child instanceof ViewContainer))
                    setGroupExpanded((ViewContainer)child, true);
        }
        // Runs after the re-expansion above, so the clamp sees the content height with the
        // restored groups open.
        clampScrollOffset();
    }
}
