/*
 * Callback that MediaEjectReceiver invokes on every registered listener when removable media is
 * ejected.
 */
package com.uc.app;

public interface EjectListener {
    void onEject();
}
