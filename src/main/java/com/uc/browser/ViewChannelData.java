/*
 * Shares one item list among several ViewChannel views. addChannel registers a view and hands it
 * the current list at once, while setItems only stores a new list, so applyItems must follow to
 * push it to every registered view.
 */
package com.uc.browser;

import java.util.Vector;

public class ViewChannelData {

    public void applyItems()
    {
        if(channels != null)
        {
            for(ViewChannel channel : (Vector<ViewChannel>) channels)
            {
                channel.setItems(items);
            }
        }
    }

    public void addChannel(ViewChannel channel)
    {
        if(channels == null)
            channels = new Vector();
        channels.add(channel);
        channel.setItems(items);
    }

    public void setItems(Vector value)
    {
        items = value;
    }

    public int getItemCount()
    {
        int count;
        if(items == null)
            count = 0;
        else
            count = items.size();
        return count;
    }

    public void removeChannel(ViewChannel channel)
    {
        if(channels != null)
            channels.remove(channel);
    }

    Vector channels;
    Vector items;
}
