/*
 * Menu item that groups an ordered list of child items; selecting it asks the MenuView to push it
 * as a new menu level, and the children are appended with addChild and read back by index.
 */
package com.uc.settings;

import java.util.ArrayList;
import java.util.List;

import com.uc.resource.ResourceManager;

public class GroupItem extends MenuItem2 {
    private List children = new ArrayList(6);
    private int groupId;

    /**
     * The title resource id is both resolved to text and kept as groupId, while the String-title
     * constructor uses -1.
     */
    public GroupItem(int title, String summary) {
        this(ResourceManager.getInstance().getString(title), summary, title);
    }

    public GroupItem(String title, String summary) {
        this(title, summary, -1);
    }

    public GroupItem(String title, String summary, int id) {
        super(title, summary);
        groupId = id;
        endIcon = ResourceManager.getInstance().getDrawable(10013);
    }

    public List getChildren() {
        return children;
    }

    public void addChild(MenuItem2 item) {
        children.add(item);
    }

    @Override
    public void onSelected(MenuView view) {
        view.pushMenu(this);
    }

    public int getCount() {
        return children.size();
    }

    public int getGroupId() {
        return groupId;
    }

    public MenuItem2 getChild(int location) {
        return (MenuItem2) children.get(location);
    }
}
