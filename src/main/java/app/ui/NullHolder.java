/*
 * Exposes a shared EMPTY constant whose value is null.
 */
package app.ui;

public class NullHolder {

	public static final NullHolder EMPTY = null;
}
