/*
 * Forwards frequently visited entries to the JUCCore singleton; the two add methods differ only in
 * the type byte.
 */
package com.uc.jcoreshell;

import java.util.Vector;

public class ModelOftenHistory {

    public Vector getOftenHistory() {
        return JUCCore.getInstance().getOftenHistory();
    }

    public void addOften(String title, String url) {
        // Type -1 matches URLItem's default type and is used when the caller has none.
        addOftenWithType(title, url, (byte) -1);
    }

    public void addOftenWithType(String title, String url, byte type) {
        JUCCore.getInstance().addOftenHistory(title, url, type);
    }

    public void removeOften(String title, String url) {
        JUCCore.getInstance().removeOftenHistory(title, url);
    }

    public void clearOften() {
        JUCCore.getInstance().clearOftenHistory();
    }
}
