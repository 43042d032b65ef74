/*
 * Callback that receives a command together with the screen it came from.
 */
package solterix.javax.microedition.lcdui;

public abstract interface CommandListener
{
  public abstract void commandAction(Command command, Displayable displayable);
}
