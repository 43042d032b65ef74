/*
 * Abstract Displayable subtype with no members of its own; List and TextBox extend it.
 */
package solterix.javax.microedition.lcdui;

public abstract class Screen extends Displayable
{
}
