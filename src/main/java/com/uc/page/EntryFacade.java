package com.uc.page;

import app.dialog.MediaItem;

import java.util.Vector;

/**
 * Stateless forwarder to the PageManager singleton. Each result is whatever the called PageManager
 * method returns, regardless of this wrapper's name. For example, compareEntries returns the
 * result of addItem.
 */
public final class EntryFacade {
	public final boolean matchesPair(final String folderID, final String page_group_self_URI) {
		return PageManager.getInstance().saveBackup(folderID, page_group_self_URI);
	}
	
	public final int compareEntries(final MediaItem item, final MediaItem item1) {
		return PageManager.getInstance().addItem(item, item1);
	}
	
	public final int compareEntriesWithFlags(final MediaItem item, final MediaItem item1, final int fork_timeout) {
		return PageManager.getInstance().updateItem(item, item1, fork_timeout);
	}
	
	public final int mergeEntries(final MediaItem sourceItem, final MediaItem targetItem) {
		return PageManager.getInstance().registerPageLink(sourceItem, targetItem);
	}
	
	public final boolean isSameEntry(final MediaItem item, final MediaItem item1) {
		return PageManager.getInstance().applyRelation(item, item1);
	}
	
	public final Vector listChildren(final MediaItem sourceItem) {
		return PageManager.getInstance().buildItemList(sourceItem);
	}
	
	/**
	 * This calls the one-argument addItem, not the two-argument one used by compareEntries.
	 */
	public final int getDepth(final MediaItem item) {
		return PageManager.getInstance().addItem(item);
	}
	
	public final int getWeight(final MediaItem item) {
		return PageManager.getInstance().insertItem(item);
	}
	
	public final boolean isValidEntry(final MediaItem item) {
		return PageManager.getInstance().removeMediaItem(item);
	}
	public final void initTaskQueue() {
		PageManager.getInstance().initTaskQueue();
	}
	public final Vector getSnapshot() {
		return PageManager.getInstance().listTasks();
	}
	public final void releaseCache() {
		PageManager.getInstance().flushQueue();
	}
	public final String getTitle(){
		return PageManager.getInstance().getBscTag();
	}

	public final boolean isSuffixOf(final String preU, final String url) {
		return PageManager.getInstance().importRecords(preU, url);
	}
	public final boolean mergeFile(final String suffU, final String url) {
		return PageManager.getInstance().importNewRecords(suffU, url);
	}
	public final int indexOfPair(final String preU,final String url) {
		return PageManager.getInstance().mergeRecordIfNew(preU,url);
	}
}
