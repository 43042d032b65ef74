/*
 * Loads phone numbers from the device through UcContact$QueryHandler. queryIccContacts reads the
 * ICC address book, queryPhones reads the phone contacts, and queryAll reads ICC first and then
 * phones; each source has a fallback URI when it returns nothing. Every query call also starts a
 * ten-second timer. The pending flags steer the handler's chain, and timedOut, once set, silences
 * all later results for this object.
 */
package com.uc.browser;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Contacts;

import java.util.List;
import java.util.Timer;

public class UcContact {
    /**
     * The handler's switch uses these values as literal case labels, so a changed value must be
     * changed there too.
     */
    private static final int TOKEN_ICC     = 1;
    private static final int TOKEN_PHONES  = 2;
    private static final int TOKEN_DATA    = 4;
    private static final int TOKEN_SIM     = 8;
    
    private static final Uri ICC_ADN_URI  = Uri.parse("content://icc/adn");
    static final Uri SIM_ADN_URI  = Uri.parse("content://sim/adn");
    static final Uri PHONES_URI   = Contacts.Phones.CONTENT_URI;
    static final Uri CONTACTS_PHONES_URI   = Uri.parse("content://com.android.contacts/data/phones");
    
    /**
     * Receives the phone numbers read from the contacts, once per query.
     */
    interface CALLBACK {
        void onContactsLoaded(List contacts);
    }

    /**
     * Set by the constructor and cleared by the handler just before it delivers.
     */
    UcContact.CALLBACK callback;
    private ContentResolver resolver;
    private UcContact$QueryHandler queryHandler;
    /**
     * Set by the timeout task and never reset here, so results arriving after any timer has fired
     * are dropped.
     */
    boolean timedOut = false;
    final String[] numberProjection = {"number"};
    final String[] phonesProjection = {"number"};
    final String[] dataProjection = {"data1"};
    /**
     * These flags mark which parts of the request are still outstanding, and the handler clears
     * them. phonesPending decides whether a phones query follows the ICC result.
     */
    boolean iccPending = false;
    boolean phonesPending = false;
    
    private void scheduleTimeout() {
        UcContact$1 task = new UcContact$1(this);

        // A new Timer is made for each call. The timeout counts from the first query's start and
        // covers the whole chain of fallbacks.
        Timer t = new Timer();
        t.schedule(task, 10000);
    }

    public UcContact(ContentResolver resolver, UcContact.CALLBACK callback) {
        super();
        this.callback = callback;
        this.resolver = resolver;
        queryHandler = new UcContact$QueryHandler(this, this.resolver);
    }

    public void queryIccContacts() {
        iccPending = true;
        queryHandler.startQuery(UcContact.TOKEN_ICC, null, ICC_ADN_URI, numberProjection, null, null, null);
        scheduleTimeout();
    }

    public void queryPhones() {
        phonesPending = true;
        queryHandler.startQuery(UcContact.TOKEN_PHONES, null, PHONES_URI, phonesProjection, null, null, null);
        scheduleTimeout();
    }

    public void queryAll() {
        iccPending = true;
        // Setting phonesPending is what makes the handler run the phones query after the ICC
        // result.
        phonesPending = true;
        queryHandler.startQuery(UcContact.TOKEN_ICC, null, ICC_ADN_URI, numberProjection, null, null, null);
        scheduleTimeout();
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
