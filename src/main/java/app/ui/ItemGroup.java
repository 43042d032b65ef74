/*
 * Lays form items out in a vertical LinearLayout and keeps the same items in a Vector. Vector
 * index i matches layout child i as long as items are added, deleted and cleared through this
 * class. Adding an item also hands each of its menu entries to addCommand.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.widget.Refreshable;

import java.util.Enumeration;
import java.util.Vector;

public class ItemGroup extends BasePanel
{
	int count;
	LinearLayout container;
	Vector items;
	
	public ItemGroup(){
		this("");
	}
	public ItemGroup(String label) {
		this(label, null);
	}

	public ItemGroup(String label, FormItem initialItems[]) {
		container=new LinearLayout(activity);
		items=new Vector();
		if(initialItems != null){
			for(int i=0;i<initialItems.length;i++){
				addItem(initialItems[i]);
			}		
		}
		container.setOrientation(LinearLayout.VERTICAL);
		setView(container);		
	}

	public int find( BitmapHolder image )
	{
		return 0;
	}
	
	public FormItem getItem( int index )
	{
		return (FormItem)items.get(index);
	}
	
	public int addItem(FormItem formitem )
	{
		// Input fields are stretched to the parent's full width while their height wraps the
		// content.
		if(formitem instanceof InputField){
			formitem.getView().setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
		}
		
		container.addView( formitem.getView());
		items.add(formitem);
		
		// The keys of the item's menuItems table are ItemInfo entries, and each is registered with
		// the group.
		for( Enumeration e=formitem.menuItems.keys(); e.hasMoreElements(); )
		{
			ItemInfo item=(ItemInfo )e.nextElement();
			addCommand( item );
		}
		// Returns the new count, so the third added item returns 3.
		return items.size();
	}
	
	public void delete( int index )
	{
		// Removing at the same index from both the layout and the Vector keeps them aligned.
		container.removeViewAt(index);
		items.remove(index);
	}
	
	public void insertItem( int index, FormItem formitem )
	{
	}
	
	public void onChange( Refreshable canvas )
	{
	}
	
	public void clear()
	{
		container.removeAllViews();
		items.clear();
	}
	
	public void setItemAt( int index,  FormItem item )
	{
	}
	
	public int size()
	{
		return items.size();
	}
	
	public int indexOf( String formItemName )
	{
		return 0;
	}
}
