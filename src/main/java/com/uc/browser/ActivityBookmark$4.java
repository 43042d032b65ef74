/*
 * OK button of showMoveConfirm, shown after addBookmark or editBookmark returned 3. It calls
 * updateBookmark with the stored folder, item and state, shows a toast for the status, and
 * refreshes the list.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.PageManager;

class ActivityBookmark$4 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
       // state is 1 when the question came from saveNewItem and 2 when it came from
       // saveEditedItem; it is passed on to updateBookmark and also picks the success message.
       int errState = PageManager.getInstance().getEntryFacade()
                .updateBookmark(parent, item, state);

        // 0 means success; 1 and 2 repeat the name and address messages that saveNewItem uses for
        // those codes; any other status shows no toast.
        if (0 == errState) {

           if(1 == state)
            {
                // add function
                Toast.makeText(owner,R.string.bookmark_successful,
                        Toast.LENGTH_SHORT).show();
            } else
            {
                
                // move function
                Toast.makeText(owner,R.string.bookmark_rename_successful,
                        Toast.LENGTH_SHORT).show();
            }

        }
        else if (1 == errState) {
            Toast.makeText(owner,
                    R.string.bookmark_title, Toast.LENGTH_SHORT)
                    .show();
            
        }

        else if (2 == errState) {

            Toast.makeText(owner,
                    R.string.bookmark_url, Toast.LENGTH_SHORT).show();
        }
        // Runs for every status so that the list matches the model after the update.
        owner.refreshList();
    }

    /**
     * Target folder from the dialog's spinner, or null for root.
     */
    final MediaItem parent;
    final MediaItem item;
    final int state;
    final ActivityBookmark owner;
    ActivityBookmark$4( ActivityBookmark activity, MediaItem parentItem, MediaItem newItem, int moveState)
    {
        super();
        owner = activity;
        parent = parentItem;
        item = newItem;
        state = moveState;
    }
}
