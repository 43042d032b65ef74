package com.uc.browser;

import app.dialog.MediaItem;

/**
 * Callbacks from the tab panel. tabIndex is the selected tab, and star toggles always report 1
 * (history).
 */
public abstract interface BookmarkTabContainer$BookmarkDelegate
{
    public abstract void onItemClick(MediaItem entry, int tabIndex, int x, int y);

    public abstract void onStarChanged(MediaItem item, int tabIndex, boolean starred);

    public abstract void onItemLongClick(MediaItem entry, int tabIndex, int x, int y);
}
