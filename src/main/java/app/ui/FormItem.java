/*
 * Abstract panel type that input fields and radio choices extend as form entries.
 */
package app.ui;

public abstract class FormItem extends Panel
{
	public FormItem(String label) {
	}
	
	public void setListener( ItemHandler ls )
	{
	}
	public void setHint(String hint)
	{
	}
}
