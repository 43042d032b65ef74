/*
 * Decides, from a record's bytes, whether that record is accepted.
 */
package app.store;

public interface Filter {
	
	public abstract boolean accept(byte[] data);
}
