/*
 * Callback interface that receives the Command invoked on a given Item.
 */
package solterix.javax.microedition.lcdui;

public interface ItemCommandListener
{
	public abstract void commandAction(Command command, Item item);
}
