package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The suggestion list of the search dialogs (layouts dialog_website, website_search_panel).
 */
public class WebsiteSearchListView extends ListView {

    public WebsiteSearchListView(Context context) {
        super(context);
    }

    public WebsiteSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
