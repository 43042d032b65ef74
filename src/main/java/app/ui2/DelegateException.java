/*
 * Checked exception that onInit may throw; invokeSafe discards it.
 */
package app.ui2;

public class DelegateException extends Exception {
    public DelegateException() {
        super();
    }
    public DelegateException(String message) {
        super(message);
    }
}
