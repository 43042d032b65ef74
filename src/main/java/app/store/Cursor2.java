/*
 * Steps through the records of a store. DbCursor implements it over a FileStore: hasNext compares
 * the number of records read with the store's count, and nextBytes returns each record's bytes.
 */
package app.store;

public interface Cursor2 {
	public abstract void setReadOnly(boolean flag);

	public abstract void destroy();

	public abstract int getIndex();

	public abstract void reset();

	public abstract boolean hasNext();

	public abstract boolean hasPrevious();

	public abstract boolean isClosed();

	public abstract byte[] nextBytes() throws StoreException;

	public abstract int nextId();

	public abstract int getRecordCount();

	public abstract byte[] getBytes();

	public abstract int getFlags();

	public abstract void rewind();

	public abstract int size();

}
