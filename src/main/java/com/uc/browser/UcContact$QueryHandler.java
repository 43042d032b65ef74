/*
 * Collects phone numbers from chained asynchronous content queries. The list travels from one
 * query to the next as the cookie, and each result's rows are appended to it. An empty result
 * switches to a fallback URI. Once no phone query remains, the callback is cleared and then given
 * the list, so the handler delivers at most once. After the timeout, every result is discarded and
 * its cursor closed.
 */
package com.uc.browser;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

class UcContact$QueryHandler extends AsyncQueryHandler {
    final UcContact contact;
    
    public UcContact$QueryHandler(UcContact contact, ContentResolver resolver) {
        super(resolver);
        this.contact = contact;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ArrayList list = null;
        int index = 0;
        int count = 0;
        boolean bContinue = false;
        
        if(!contact.timedOut) {
            // The first query in a chain carries no cookie, so it starts a new list.
            if(null != cookie) {
                list = (ArrayList)cookie;
            }else {
                list = new ArrayList();
            }
            if(null != cursor) {
                bContinue = cursor.moveToFirst();
                if(bContinue) {
                    do {
                        try {
                            // Rows from the data URI carry data1 instead of number. A row with
                            // neither adds nothing, and a failing row is skipped without stopping
                            // the loop.
                            index = cursor.getColumnIndex("number");
                            if(index < 0) {
                                index = cursor.getColumnIndex("data1");
                            }
                            if(index >= 0)
                                list.add(cursor.getString(index));
                        } catch (Exception e) {
                        }
                        bContinue = cursor.moveToNext();
                    }while(bContinue);
                }
                // The row count, not the number of strings added, decides the fallback, and a null
                // cursor counts as 0.
                count = cursor.getCount();
                cursor.close();
            }
            // Empty results fall back to the SIM and contacts-data URIs.
            switch(token) {
            // An empty ICC result retries against the SIM URI with the same list and returns,
            // leaving iccPending set until that result arrives.
            case 1:
                if(0 == count) {
                    startQuery(8, list, UcContact.SIM_ADN_URI, contact.numberProjection, null, null, null);
                    return;
                }else {
                    contact.iccPending = false;
                }
                break;
            case 8:
                contact.iccPending = false;
                break;
            // An empty phones result retries against the contacts data URI.
            case 2:
                if(0 == count) {
                    startQuery(4, list, UcContact.CONTACTS_PHONES_URI, contact.dataProjection, null, null, null);
                    return;
                }else {
                    contact.phonesPending = false;
                }
                break;
            case 4:
                contact.phonesPending = false;
            default:
                break;
            }
            // This flag is still set after the ICC side of queryAll finishes, so the phones query
            // starts with the accumulated list. Example: ICC returns 0 rows, SIM returns 3, then
            // phones returns 5, and the callback gets all 8 numbers.
            if(contact.phonesPending) {
                startQuery(2, list, UcContact.PHONES_URI, contact.phonesProjection, null, null, null);
            }else if(null != contact.callback) {
                UcContact.CALLBACK tmp = contact.callback;
                // Cleared before the call, so a later completion or the timeout does not deliver
                // again.
                contact.callback = null;
                tmp.onContactsLoaded(list);
            }
        }else if(null != cursor) {
            cursor.close();
        }
    }
}
