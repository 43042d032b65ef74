/*
 * Common access to the MediaItem behind each row type, which the container's click handlers use.
 */
package com.uc.browser;

import app.dialog.MediaItem;

public abstract interface BookmarkTabContainer$URLItemView
{
    public abstract void setEntry(MediaItem item);

    public abstract MediaItem getEntry();
}
