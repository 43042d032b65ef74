/*
 * Ten-second timeout for a contact query. When it fires, it marks the UcContact as timed out, so
 * later query results are discarded. It also gives any still-registered callback an empty list, on
 * the Timer's thread.
 */
package com.uc.browser;

import java.util.ArrayList;
import java.util.TimerTask;

class UcContact$1 extends TimerTask {
    final UcContact contact;
    
    UcContact$1(UcContact contact) {
        super();
        this.contact = contact;
    }
    
    @Override
    public void run() {
        contact.timedOut = true;
        if(null != contact.callback) {
            contact.callback.onContactsLoaded(new ArrayList());
        }
    }
}
