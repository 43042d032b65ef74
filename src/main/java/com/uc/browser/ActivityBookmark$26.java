/*
 * OK button of the dialog from showImportConfirm. It takes one of two branches depending on
 * owner.importState, which showImportConfirm leaves at 1 before the dialog appears.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.uc.page.PageManager;

import java.util.Vector;

class ActivityBookmark$26 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
        
        // Any exception from either branch is printed and swallowed, including one raised when
        // selectedItem is null in the first branch.
        try{
            // With importState 0, the selected row becomes PageManager's pending URL and name,
            // with pending type "1". If the history list is non-empty, ActivitySelector starts
            // with request code 1 and onActivityResult case 1 finishes the work; otherwise message
            // 95 is posted and the activity closes.
            if(owner.importState == 0 ){
                PageManager.getInstance().setPendingUrl(ActivityBookmark.selectedItem.url);
                PageManager.getInstance().setPendingName(ActivityBookmark.selectedItem.title);
                PageManager.getInstance().setPendingType("1");
                Vector pageStack = PageManager.getInstance().getHistoryList();
                // 如果堆栈不为空
                if( false == ( null == pageStack ) ) {
                    if( false == pageStack.isEmpty() ) {
                        // The returned here keeps the activity open until the selector's result
                        // arrives.
                        Intent intent = new Intent( owner.getBaseContext(), ActivitySelector.class );
                        owner.startActivityForResult( intent, 1 );
    
                        return;// 不要结束程序
                    }
                }
    
                // Reached when the history list is null or empty.
                if(ModelBrowser.getInstance() != null )
                    ModelBrowser.getInstance().postMessage(95);
                owner.finish();
            } else if (ModelBrowser.getInstance() != null && ActivityBookmark.selectedItem != null) {
                // Otherwise a Bundle goes out as message 93, with an empty towhere and an
                // mmscontent text of titlePrefix, the item's url field, linkPrefix, its title
                // field and browserSuffix, joined by newlines.
                final Bundle params = new Bundle();
                params.putString("towhere", "");
                params.putString(
                        "mmscontent",
                        PageManager.titlePrefix
                                + ActivityBookmark.selectedItem.url + "\n"
                                + PageManager.linkPrefix
                                + ActivityBookmark.selectedItem.title + "\n"
                                + PageManager.browserSuffix);                       
                ModelBrowser.getInstance().sendMessage(93, params);
            }
        } catch(Exception e){
            e.printStackTrace();                    
        }

    }

    final ActivityBookmark owner;
   

    ActivityBookmark$26(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}
