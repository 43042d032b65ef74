/*
 * Process-wide store of history entries, kept in a Hashtable keyed by id and saved to the private
 * file ucrmdata.dat. addEntry matches an entry by URL, or creates or recycles one. updateEntry and
 * recordVisit update an entry by an id taken from an argument array. getEntries turns the entries
 * into MediaItem rows ordered by visit count. lastEntry caches the entry touched most recently, so
 * repeated updates to one id skip the table lookup.
 */
package com.uc.browser2;

import android.content.Context;
import app.storage.AppFiles;
import app.dialog.MediaItem;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class HistoryStore {
	public static final int SUCCESS = 0;

	public static final int NOT_FOUND = -1;

	public static final int FAILURE = -2;

	/**
	 * This cap is checked only in addEntry, and updateEntry can still add entries beyond it.
	 */
	private static final int MAX_ENTRIES = 20;

	/**
	 * Last id handed out. Ids start at 1 because addEntry pre-increments, and load restores this
	 * value so ids stay unique across runs.
	 */
	private int nextId = 0;

	private static HistoryStore instance = null;

	private Hashtable entries;

	private HistoryEntry lastEntry = null;

	private static final String FILE_NAME = "ucrmdata.dat";

	private HistoryStore() {
		entries = new Hashtable();
	}

	public static HistoryStore getInstance() {
		if(null == instance) {
			synchronized(HistoryStore.class) {
				if(null == instance) {
					instance = new HistoryStore();
				}
			}
		}
		return instance;
	}

	public int addEntry(final String url, final String title,
			final int nCount, final Object[] args) {
		HistoryEntry entry = null;

		boolean foundExisting = false;
		// Linear scan by URL. A null url argument never matches, since equals(null) is false, so
		// addEntry then creates or recycles an entry.
		for(Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			HistoryEntry item = (HistoryEntry) mapEntry.getValue();
			if(null != item.url && item.url.equals(url)) {
				foundExisting = true;
				entry = item;
				break;
			}
		}

		if(!foundExisting) {
			if(entries.size() >= MAX_ENTRIES) {
				// full: reuse the entry with the fewest visits
				HistoryEntry victim = null;
				// On a tie the first entry found is kept, because only a strictly smaller count
				// replaces victim; Hashtable order decides which entry comes first.
				int minVisits = Integer.MAX_VALUE;
				for(Iterator it = entries.entrySet().iterator(); it.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) it.next();
					HistoryEntry item = (HistoryEntry) mapEntry.getValue();
					if(item.visitCount < minVisits) {
						victim = item;
						minVisits = item.visitCount;
					}
				}
				entry = victim;
				// the reused entry gets a new id, so drop it under its old one
				if(null != entry) {
					synchronized(entries) {
						entries.remove(entry.id);
					}
				}
			} else {
				entry = new HistoryEntry();
			}
		}

		// A matched entry keeps its id, and a new or recycled one takes the next id: nextId 7
		// gives id 8.
		if(!foundExisting) {
			entry.id = ++nextId;
		}
		entry.title = title;
		entry.url = url;
		entry.type = nCount;
		entry.state = nCount;
		entry.lastVisited = System.currentTimeMillis();

		synchronized(entries) {
			entries.put(entry.id, entry);
		}
		lastEntry = entry;

		// Both branches give entry.id, because a fresh id has just been taken from nextId.
		return foundExisting ? entry.id : nextId;
	}

	public int updateEntry(final Object[] args, final boolean incrementVisit) {
		// args layout: [0] Integer id, [1] url, [2] title, [3] Integer state. A missing index or a
		// wrong type throws.
		final int entryId = ((Integer) args[0]).intValue();

		if(null == lastEntry || lastEntry.id != entryId) {
			lastEntry = (HistoryEntry) entries.get(entryId);
		}

		// An unknown id creates a fresh entry, stored under that id.
		if(null == lastEntry) {
			lastEntry = new HistoryEntry();
			lastEntry.id = entryId;
			synchronized(entries) {
				entries.put(lastEntry.id, lastEntry);
			}
		}

		lastEntry.state = ((Integer) args[3]).intValue();
		lastEntry.url = (String) args[1];
		lastEntry.title = (String) args[2];
		lastEntry.lastVisited = System.currentTimeMillis();

		if(incrementVisit) {
			lastEntry.visitCount++;
		}

		return 0;
	}

	public void clear() {
		entries.clear();
		lastEntry = null;
		// Saves the now empty table, so the file also holds zero entries.
		save();
	}

	public int removeEntry(final int entryId) {
		final Object removed = entries.remove(entryId);
		if(null != lastEntry && lastEntry.id == entryId) {
			lastEntry = null;
		}
		// Returns SUCCESS only when the id was present.
		return null == removed ? FAILURE : SUCCESS;
	}

	public int recordVisit(final Object[] args) {
		return updateEntry(args, true);
	}

	public Vector getEntries() {
		if(null == entries) {
			return null;
		}

		Vector resultList = new Vector();

		for(Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			HistoryEntry entry = (HistoryEntry) mapEntry.getValue();

			MediaItem item = new MediaItem();
			item.title = entry.title;
			item.url = entry.url;
			// Each row's time field carries the visit count and its count field carries the id;
			// HistoryTimeComparator sorts on time.
			item.kind = 6;
			item.time = entry.visitCount;
			item.count = entry.id;
			item.state = 1;

			resultList.add(item);

			Collections.sort(resultList, new HistoryTimeComparator(this));
		}

		return resultList;
	}

	public void load() {
		synchronized(entries) {
			InputStream inputStream = null;
			BufferedInputStream bufferedStream = null;
			DataInputStream dataStream = null;

			try {
				inputStream = AppFiles.openFileInputIfExists(FILE_NAME);
				bufferedStream = new BufferedInputStream(inputStream);
				dataStream = new DataInputStream(bufferedStream);

				// The read order must match save exactly. visitCount and type are not stored, so
				// loaded entries start with 0 visits and type -1.
				nextId = dataStream.readInt();

				int count = dataStream.readInt();
				for(int i = 0; i < count; i++) {
					HistoryEntry entry = new HistoryEntry();
					entry.id = dataStream.readInt();
					entry.state = dataStream.readInt();
					entry.title = dataStream.readUTF();
					entry.url = dataStream.readUTF();
					entry.lastVisited = dataStream.readLong();

					// Loaded entries join whatever is already in the table, and an entry with a
					// repeated id replaces the earlier one.
					entries.put(entry.id, entry);
				}
			} catch (IOException e) {
			} finally {
				if(dataStream != null) {
					try {
						dataStream.close();
					} catch (IOException e) {
					}
				}
				if(bufferedStream != null) {
					try {
						bufferedStream.close();
					} catch (IOException e) {
					}
				}
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public void save() {
		synchronized(entries) {
			OutputStream outStream = null;
			BufferedOutputStream bufferedStream = null;
			DataOutputStream dataStream = null;

			try {
				outStream = AppFiles.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				bufferedStream = new BufferedOutputStream(outStream);
				dataStream = new DataOutputStream(bufferedStream);

				// load reads back the layout written here: nextId, a count, then id, state, title,
				// url and lastVisited for each entry. A null title or url is stored as an empty
				// string, because writeUTF does not accept null.
				dataStream.writeInt(nextId);

				if(null != entries) {
					dataStream.writeInt(entries.size());

					for(Iterator it = entries.entrySet().iterator(); it.hasNext();) {
						Map.Entry mapEntry = (Map.Entry) it.next();
						HistoryEntry entry = (HistoryEntry) mapEntry.getValue();

						dataStream.writeInt(entry.id);
						dataStream.writeInt(entry.state);
						dataStream.writeUTF(entry.title == null ? "" : entry.title);
						dataStream.writeUTF(entry.url == null ? "" : entry.url);
						dataStream.writeLong(entry.lastVisited);
					}
				}
			} catch (Throwable e) {
			} finally {
				if(dataStream != null) {
					try {
						dataStream.close();
					} catch (Throwable e) {
					}
				}
				if(bufferedStream != null) {
					try {
						bufferedStream.close();
					} catch (Throwable e) {
					}
				}
				if(outStream != null) {
					try {
						outStream.close();
					} catch (Throwable e) {
					}
				}
			}
		}
	}
}
