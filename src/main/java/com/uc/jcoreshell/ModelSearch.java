/*
 * Forwards search-history counts and keyword searches to the JUCCore singleton; nothing is stored
 * here.
 */
package com.uc.jcoreshell;

public class ModelSearch {

    public int getSearchHistoryCount() {
        return JUCCore.getInstance().getSearchCount();
    }

    public String getSearchSuggestion(String keywords, byte sourceType) {
        return JUCCore.getInstance().search(keywords, sourceType);
    }

}
