/*
 * Holds a menu entry's label, order and priority, and the label also serves as its name and title.
 */
package app.ui;

public class ItemInfo 
{

	public static final int TYPE_ONE = 1;
	
	public static final int TYPE_TWO = 2;
		
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SIX = 6;
	public static final int TYPE_SEVEN = 7;
	public static final int TYPE_EIGHT = 8;
	String label;
	String title;
	int order;
	private int id;
	int priority;
	
	public ItemInfo(String label,int id,int priority) 
	{
		this.label = label; 
		this.title=label;
		// The id argument is stored as the order that getOrder returns.
		this.order = id;
		this.priority = priority;
	}
  
	public ItemInfo(String label,String icon,int id,int priority)
	{
		this(label,id,priority);
	}
	public int getPriority()
	{
		return priority;
	}  
	
	public String getName()
	{
		return label;
	}
	
	/**
	 * Returns label, which the constructor also copies into title.
	 */
	public String getTitle() {
		return label;
	}

	public int getOrder() {
		return order;
	}

}
