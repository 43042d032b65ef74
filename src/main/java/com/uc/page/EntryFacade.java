/*
 * Forwards bookmark, folder, backup and import operations to PageManager.getInstance(), looked up
 * afresh on each call, passing arguments through in the same order. Most methods keep the
 * PageManager method's name; listChildren calls buildItemList and releaseCache calls flushQueue.
 * With no fields, any instance behaves like any other.
 */
package com.uc.page;

import app.dialog.MediaItem;

import java.util.Vector;

/**
 * Stateless forwarder to the PageManager singleton. Each result is whatever the called PageManager
 * method returns, regardless of this wrapper's name. For example, addFolder returns the
 * result of PageManager.addFolder.
 */
public final class EntryFacade {
	public final boolean saveBackup(final String path, final String fileName) {
		return PageManager.getInstance().saveBackup(path, fileName);
	}
	
	public final int addBookmark(final MediaItem parent, final MediaItem item) {
		return PageManager.getInstance().addBookmark(parent, item);
	}
	
	public final int updateBookmark(final MediaItem parent, final MediaItem item, final int mode) {
		// mode is forwarded unchanged; its meaning is decided in PageManager.updateBookmark.
		return PageManager.getInstance().updateBookmark(parent, item, mode);
	}
	
	public final int editBookmark(final MediaItem parent, final MediaItem item) {
		return PageManager.getInstance().editBookmark(parent, item);
	}
	
	public final boolean removeBookmark(final MediaItem parent, final MediaItem item) {
		return PageManager.getInstance().removeBookmark(parent, item);
	}
	
	public final Vector listChildren(final MediaItem sourceItem) {
		// Returns whatever Vector buildItemList produces for sourceItem, including null if it
		// gives null.
		return PageManager.getInstance().buildItemList(sourceItem);
	}
	
	/**
	 * The item's url field holds the folder name.
	 */
	public final int addFolder(final MediaItem item) {
		return PageManager.getInstance().addFolder(item);
	}
	
	public final int renameFolder(final MediaItem item) {
		return PageManager.getInstance().renameFolder(item);
	}
	
	public final boolean deleteFolder(final MediaItem item) {
		return PageManager.getInstance().deleteFolder(item);
	}
	public final void initBookmarkStore() {
		PageManager.getInstance().initBookmarkStore();
	}
	public final Vector listFolders() {
		return PageManager.getInstance().listFolders();
	}
	public final void releaseCache() {
		// Calls flushQueue; what gets released is decided in PageManager.
		PageManager.getInstance().flushQueue();
	}
	public final String getBscTag(){
		return PageManager.getInstance().getBscTag();
	}

	public final boolean importRecords(final String path, final String fileName) {
		return PageManager.getInstance().importRecords(path, fileName);
	}
	public final boolean importNewRecords(final String path, final String fileName) {
		return PageManager.getInstance().importNewRecords(path, fileName);
	}
	/**
	 * Returns PageManager's int result unchanged, unlike the two boolean import methods above.
	 */
	public final int mergeRecordIfNew(final String path,final String fileName) {
		return PageManager.getInstance().mergeRecordIfNew(path,fileName);
	}
}
