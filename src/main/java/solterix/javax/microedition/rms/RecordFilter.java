/*
 * Decides from a record's bytes whether an enumeration includes it.
 */
package solterix.javax.microedition.rms;

public interface RecordFilter {
	public boolean matches(byte[] b);
}
