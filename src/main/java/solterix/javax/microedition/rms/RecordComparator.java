/*
 * Orders two records by their bytes, returning PRECEDES, FOLLOWS or EQUAL.
 */
package solterix.javax.microedition.rms;

public interface RecordComparator {
	public static final int PRECEDES = -1;
	public static final int FOLLOWS = 1;
	public static final int EQUAL = 0;

	public int compare(byte[] b1, byte[] b2);
}
