/*
 * Callbacks naming a FileStore and a record id inserted, removed or changed.
 */
package app.store;

public interface StoreListener {

	public abstract void onInserted(FileStore store, int i);

	public abstract void onRemoved(FileStore store, int i);

	public abstract void onChanged(FileStore store, int i);

}
