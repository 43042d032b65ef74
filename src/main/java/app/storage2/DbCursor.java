package app.storage2;

import app.store.Cursor2;
import app.store.FileStore;
import app.store.NotFoundException;
import app.store.StoreException;

/**
 * Walks a FileStore's records by numeric id, starting at 0. nextBytes passes over the ids of
 * deleted records, and hasNext counts the records read against the store's count.
 */
public class DbCursor implements Cursor2 {

	int index;
	int read;
	FileStore store;

	public DbCursor(FileStore store) {
		this.store = store;
	}

	public void setReadOnly(boolean readOnly) {
	}

	public void destroy() {
		store.commit();
	}

	public int getIndex() {
		return index;
	}

	public void reset() {
	}

	public boolean hasNext() {
		return read < store.count();
	}

	public boolean hasPrevious() {
		return index > 0;
	}

	public boolean isClosed() {
		return false;
	}

	public byte[] nextBytes() throws StoreException {
		while (read < store.count()) {
			try {
				store.readRecord(index, null, 0);
				break;
			} catch (NotFoundException e) {
				index++;
			}
		}
		byte ret[] = store.readBytes(index);
		index++;
		read++;
		return ret;
	}

	public int nextId() {

		int ret = -1;
		// Advances the store's own index field, so every cursor on one store shares this position.
		ret = store.findNextIndex();
		return ret;
	}

	public int getRecordCount() {
		return store.count();
	}

	public byte[] getBytes() {
		return null;
	}

	public int getFlags() {
		return 0;
	}

	public void rewind() {
	}

	/**
	 * Returns 0 instead of throwing when there is no store or counting fails.
	 */
	public int size() {
		try {
			if (store != null) {
				return store.count();
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
