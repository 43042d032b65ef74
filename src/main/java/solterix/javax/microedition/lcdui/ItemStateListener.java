/*
 * Callback interface that is told which Item's state has changed.
 */
package solterix.javax.microedition.lcdui;

public interface ItemStateListener
{

	public abstract void itemStateChanged(Item item);
}
