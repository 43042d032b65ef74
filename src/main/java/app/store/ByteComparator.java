/*
 * Compares two byte arrays, reporting the result as -1, 0 or 1.
 */
package app.store;

public interface ByteComparator {

	public static final int CMP_LESS = -1;
	public static final int CMP_EQUAL = 0;
	public static final int CMP_GREATER = 1;

	public abstract int compare(byte first[], byte second[]);
}
