/*
 * Animates a ViewChannel's horizontal scroll with an android Scroller. fling and startScroll
 * restart it from lastX and post this runnable. Each run passes the x change since the last frame
 * to the view's scrollBy until the Scroller ends, then lets the view clamp.
 */
package com.uc.browser;

import android.widget.Scroller;

class ViewChannel$ScollRunner
    implements Runnable
{

    final ViewChannel view;

    public ViewChannel$ScollRunner(ViewChannel channel)
    {
        super();
        view = channel;
        lastX = 0x3fffffff;
        scroller = new Scroller(channel.getContext());
    }

    private void cancel()
    {
        view.removeCallbacks(this);
    }

    void onScrollEnd(boolean snap)
    {
        view.clampScroll();
    }

    public void stop(boolean snap)
    {
        view.removeCallbacks(this);
        onScrollEnd(snap);
    }

    public void fling(int velocityX)
    {
        if(velocityX != 0)
        {
            cancel();
            int startX = lastX;
            scroller.fling(startX, 0, velocityX, 0, 0, 0x7fffffff, 0, 0x7fffffff);
            view.post(this);
        }
    }

    public void startScroll(int offsetX)
    {
        if(offsetX != 0)
        {
            cancel();
            int startX = lastX;
            // The distance is negated because run passes lastX - currX: startScroll(30) moves
            // currX down by 30, so the deltas add +30 to the view's scrollOffset.
            scroller.startScroll(startX, 0, -offsetX, 0, view.scrollDuration);
            view.post(this);
        }
    }

    @Override
    public void run()
    {
        if(view.items == null || view.items.size() == 0)
        {
            onScrollEnd(true);
            return;
        }
        Scroller s = scroller;
        boolean active = s.computeScrollOffset();
        int currX = s.getCurrX();
        int deltaX = lastX - currX;
        lastX = currX;
        view.scrollBy(deltaX);
        if(active)
            view.post(this);
        else
            onScrollEnd(true);
    }

    private int lastX;
    private Scroller scroller;
}
