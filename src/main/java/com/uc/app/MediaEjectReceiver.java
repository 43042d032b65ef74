/*
 * Singleton broadcast receiver that passes a media-eject broadcast on to registered EjectListener
 * objects. Listeners live in a Vector: addListener ignores null and duplicates, and removeListener
 * drops the matching entry. onReceive calls onEject on each listener in registration order, and
 * only for the MEDIA_EJECT action.
 */
package com.uc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Vector;

public class MediaEjectReceiver extends BroadcastReceiver {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static MediaEjectReceiver instance = new MediaEjectReceiver();
    private Vector listeners = new Vector();

    private MediaEjectReceiver() {
    }

    public static MediaEjectReceiver getInstance() {
        return instance;
    }

    public void addListener(EjectListener ejectListener) {
        if (ejectListener != null && !this.listeners.contains(ejectListener)) {
            this.listeners.add(ejectListener);
        }
    }

    public void removeListener(EjectListener ejectListener) {
        if (ejectListener != null) {
            int indexOf = this.listeners.indexOf(ejectListener);
            if (indexOf >= 0) {
                this.listeners.remove(indexOf);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((EjectListener) it.next()).onEject();
            }
        }
    }
}
