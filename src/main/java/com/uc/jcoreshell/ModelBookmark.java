/*
 * Stateless bookmark facade: each method passes its arguments unchanged to the JUCCore singleton
 * and returns its result, so bookmark data and rules live in the core. Instances hold nothing, so
 * any number of them see the same bookmarks. The semicolons after some method bodies are empty
 * declarations with no effect.
 */
package com.uc.jcoreshell;

import java.util.Vector;

public final class ModelBookmark {
	public int compareBookmarks(URLItem urlitem1, URLItem urlitem2){
		return JUCCore.getInstance().compareBookmarks(urlitem1, urlitem2);
	};
	public int compareBookmarksAt(URLItem o1, URLItem o2, int pos){
		return JUCCore.getInstance().compareBookmarksAt(o1, o2, pos);
	};
	public Vector findChildren(URLItem parentItem){
		return JUCCore.getInstance().findChildren(parentItem);
	};
	public void clearBookmarks() {
		JUCCore.getInstance().clearBookmarks();
	}
	public boolean hasBookmark(String title, String url){
		return JUCCore.getInstance().hasBookmark(title, url);
	}
	public int indexOfBookmark(URLItem bookmark){
		return JUCCore.getInstance().indexOfBookmark(bookmark);
	};
	
	public int moveBookmark(URLItem from,URLItem to){
		return JUCCore.getInstance().moveBookmark(from, to);
	};

	public Vector getBookmarks() {
		return JUCCore.getInstance().getBookmarks();
	}

	public boolean renameBookmark(String title, String url){
		return JUCCore.getInstance().renameBookmark(title, url);
	};

	public int countChildren(URLItem parentItem){
		return JUCCore.getInstance().countChildren(parentItem);
	};
	
	public void sync() {
		// The one method whose core call has another name, syncBookmarks.
		JUCCore.getInstance().syncBookmarks();
	};

	public boolean isSameParent(URLItem first, URLItem second){
		return JUCCore.getInstance().isSameParent(first, second);
	}
	public boolean isBookmarkUnique(String title, String url){
		return JUCCore.getInstance().isBookmarkUnique(title, url);
	};

	public int countBookmarks(String currentTitle, String parent){
		return JUCCore.getInstance().countBookmarks(currentTitle, parent);
	}
	
	public String getDefaultFolder(){
		return JUCCore.getInstance().getDefaultFolder();
	};
	
	public boolean removeBookmark(URLItem item){
		return JUCCore.getInstance().removeBookmark(item);
	};
}
