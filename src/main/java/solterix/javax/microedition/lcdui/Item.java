/*
 * Abstract Displayable base that TextField extends; it takes a label and offers label and
 * item-listener setters.
 */
package solterix.javax.microedition.lcdui;

public abstract class Item extends Displayable
{


	public Item(String label)
	{
	}

	public void setLabel(String label)
	{
	}


	public void setItemCommandListener(ItemCommandListener iCL)
	{
	}
}
