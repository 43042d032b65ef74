/*
 * A floating button that is shown as either the top or the bottom type, sends browser messages
 * when clicked, and is hidden again by a background thread. show records the last active time and
 * wakes that thread. The thread then checks about once a second whether two seconds have passed
 * since that time, and if so sends message 187, the same message each click sends second. The
 * thread waits on this object's monitor while the button is not visible. It ends when the thread
 * field no longer points to it, which onDetachedFromWindow arranges.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.uc.jcore.CoreSettings;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class ViewPageTopBottomButton extends RelativeLayout implements ThemeListener,
        Runnable
{

    private static final int AUTO_HIDE_DELAY_MS = 2000;
    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;
    private Button button;
    private byte type;
    /**
     * Elapsed time is measured from this value with System.currentTimeMillis, so callers of show
     * must pass a time on that clock.
     */
    private long lastActiveTime;
    /**
     * The background thread reads this field; show writes it under the lock and hide writes it
     * without the lock.
     */
    private boolean visible;
    /**
     * volatile so that the background thread sees the null written on detach and leaves its loop.
     */
    private volatile Thread thread;

    public ViewPageTopBottomButton(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.page_topbottom, this, true);
        View button = view.findViewById(R.id.page_top_bottom_button);
        this.button = (Button) button;
        updateTheme();
        ThemeManager.getInstance().addListener(this);
        // Each instance starts its own polling thread here; it loops until the view is detached.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts polling after a detach has cleared the field. If the constructor's thread is
        // still set, nothing new starts.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        synchronized (this)
        {
            // Clearing the field and notifying under the lock wakes a waiting thread, which then
            // fails the loop test and ends.
            thread = null;
            notify();
        }
    }

    public ViewPageTopBottomButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void setType(int type)
    {
        // The listener is replaced on every show; a type other than 0 or 1 keeps the previous
        // listener.
        this.type = (byte) type;
        if (this.type == TYPE_TOP)
        {
            this.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    ModelBrowser m = ModelBrowser.getInstance();
                    m.sendMessage(77);
                    m.sendMessage(187);
                }
            });
        }
        else if (this.type == TYPE_BOTTOM)
        {
            this.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    ModelBrowser m = ModelBrowser.getInstance();
                    m.sendMessage(78);
                    m.sendMessage(187);
                }
            });
        }
        // Called again because the button background depends on the new type.
        updateTheme();
    }

    public void show(int type, long lastActiveTime)
    {
        setType(type);

        this.lastActiveTime = lastActiveTime;

        bringToFront();
        // If the button is already visible, only the type and time change, and the running thread
        // counts from the new time.
        if (!visible)
        {
            // Wakes the auto-hide thread.
            synchronized (this)
            {
                visible = true;
                notify();
            }
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateTheme()
    {
        if (CoreSettings.nightMode)
        {
            if (this.type == TYPE_TOP)
            {
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.fixed_top_night));
            }
            else if (this.type == TYPE_BOTTOM)
            {
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.fixed_bottom_night));
            }
        }
        else
        {
            if (this.type == TYPE_TOP)
            {
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.fixed_top_day));
            }
            else if (this.type == TYPE_BOTTOM)
            {
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.fixed_bottom_day));
            }
        }
    }

    public void hide()
    {
        // hide does not notify; the thread sees visible false on its next pass and waits.
        this.visible = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void run()
    {
        // The loop ends once onDetachedFromWindow sets thread to null or a newer thread replaces
        // it.
        while (thread == Thread.currentThread())
        {
            try
            {
                if (!visible)
                {
                    synchronized (this)
                    {
                        try
                        {
                            // Both conditions are checked again under the lock, so a show or
                            // detach that happens between the first check and the wait is not
                            // missed.
                            if (!visible && thread == Thread.currentThread())
                            {
                                wait();
                            }
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }

                // For example, with lastActiveTime 10000 and a current time of 12000 the
                // difference is 2000, so the message is sent. Because checks run about a second
                // apart, it goes out two to three seconds after the last activity.
                if (System.currentTimeMillis() - this.lastActiveTime >= AUTO_HIDE_DELAY_MS)
                {
                    ModelBrowser.getInstance().sendMessage(187);
                }
                // An InterruptedException from this sleep is swallowed by the outer catch, and the
                // loop test then runs again.
                Thread.sleep(1000);
            }
            catch (Exception ignored)
            {
            }

        }
    }

}
