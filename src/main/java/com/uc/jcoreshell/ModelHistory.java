/*
 * Forwards history reads, additions and clearing to the JUCCore singleton; this class keeps no
 * state of its own.
 */
package com.uc.jcoreshell;

import java.util.Vector;

public final class ModelHistory
{

    public Vector getHistory ()
    {
        return JUCCore.getInstance().getHistory();
    }

    public void addHistory (URLItem item)
    {
        JUCCore.getInstance().addHistory(item);
    }

    public void clearHistory ()
    {
        JUCCore.getInstance().clearHistory();
    }
}
