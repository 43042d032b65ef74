package solterix.javax.microedition.lcdui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the string elements through an ArrayAdapter. The ListView is built from the inherited
 * activity when the List is constructed.
 */
public class List extends Screen
{

/**
 * Any other listType gives a plain list without check marks.
 */
public static final int MULTIPLE_CHOICE 		= 0;
public static final int SINGLE_CHOICE 		   	= 1;
public static final Command EMPTY_COMMAND		= new Command("", 1, 0);
/**
 * The adapter wraps this same list, so edits here are what the ListView shows. 100 is only the
 * initial capacity, not a limit.
 */
private ArrayList items = new ArrayList(100);
/**
 * The last position reported by the selection or click listeners; -1 before any event.
 */
private int selectedIndex = -1;
private ListView listView = new ListView(activity);
private ArrayAdapter adapter;

    /**
     * Creates a new, empty <code>List</code> of the given type.
     *
     * @param title the screen's title (not used)
     * @param listType <code>MULTIPLE_CHOICE</code>, <code>SINGLE_CHOICE</code>
     * or any other value for a list without choice
     */
    public List(String title, int listType)
	{
		this(title,listType,new String[0],new Image[0]);
	}
	
	
	/**
	 * Creates a new <code>List</code> of the given type. The title and the
	 * initial elements are not used; the list starts empty.
	 *
	 * @param title the screen's title
	 * @param listType <code>MULTIPLE_CHOICE</code>, <code>SINGLE_CHOICE</code>
	 * or any other value for a list without choice
	 * @param stringElements initial strings (ignored)
	 * @param imageElements initial images (ignored)
	 */
	public List(String title, int listType, String[] stringElements,Image [] imageElements)
	{
	
		// Rows, not the views inside them, take focus, so row clicks reach the click listener.
		listView.setItemsCanFocus(false);
		// Each choice mode is paired with the row layout that draws its check mark or radio
		// button.
		if(listType == MULTIPLE_CHOICE)
		{
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			adapter = new ArrayAdapter(activity,android.R.layout.simple_list_item_multiple_choice,items);
		}
		else if(listType == SINGLE_CHOICE)
		{
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter = new ArrayAdapter(activity,android.R.layout.simple_list_item_single_choice,items);
		}
		else
		{
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			adapter = new ArrayAdapter(activity,android.R.layout.simple_list_item_1,items);
		} 
		listView.setAdapter(adapter);
		setView(listView);
		setupItemSelectedListener();
		
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}

	
	private void setupItemSelectedListener() 
	{
		listView.setOnItemSelectedListener(new ListItemSelectedListener(this));
	}
	
	/**
	 * Returns the number of elements in this <code>List</code>.
	 *
	 * @return number of elements in this <code>List</code>
	 */
	public int size()
	{
		return items.size();
	}


	/**
	 * Inserts an element into this <code>List</code> at the given index.
	 * The <code>Image</code> part is ignored.
	 *
	 * @param elementNum index at which to insert the new element
	 * @param stringPart the <code>String</code> part of the element
	 * to be inserted
	 * @param imagePart the <code>Image</code> part of the element (ignored)
	 *
	 * @throws IndexOutOfBoundsException if
	 * <code>elementNum</code> is invalid
	 */
	public void insert(int elementNum, String stringPart, Image imagePart)
	{
		// An index equal to size() appends; a larger one throws IndexOutOfBoundsException.
		items.add(elementNum, stringPart);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Appends an element to the end of this <code>List</code>.
	 * The <code>Image</code> part is ignored.
	 *
	 * @param stringPart the <code>String</code> part of the element
	 * @param image the <code>Image</code> part of the element (ignored)
	 * @return always 0
	 */
	public int append(String stringPart, Image image)
	{
		items.add(stringPart);
		adapter.notifyDataSetChanged();
		return 0;
	}


	/**
	 * Changes the string of the element at the specified index.
	 * The <code>Image</code> part is ignored.
	 *
	 * @param elementNum index of element to be set
	 * @param stringPart the <code>String</code> part of the element
	 * to be set
	 * @param imagePart the <code>Image</code> part of the element (ignored)
	 * @throws IndexOutOfBoundsException if <code>elementNum</code>
	 * is invalid
	 * @see #delete
	 */
	public void set(int elementNum, String stringPart, Image imagePart)
	{
		items.set(elementNum, stringPart);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Deletes the element at the specified index.
	 *
	 * @param elementNum index of element to be removed
	 * @throws IndexOutOfBoundsException if <code>elementNum</code>
	 * is invalid
	 * @see #set
	 */
	public void delete(int elementNum)
	{
		items.remove(elementNum);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Deletes all elements from this <code>List</code>,
	 * leaving it empty.
	 */
	public void clear()
	{
		items.clear();
		adapter.notifyDataSetChanged();
	}


	public void setSelectedIndex(int elementNum)
	{
	
	}


	/**
	 * Returns the position last tapped or selected in the list view, or -1 before any.
	 *
	 * @see #getSelectedFlags
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}


	/**
	 * Places the checked state of all the elements of this <code>List</code>
	 * into the array <code>selectedArray</code>.
	 *
	 * @param selectedArray an array as long as the <code>List</code>
	 *
	 * @return the number of checked elements
	 *
	 * @throws IllegalArgumentException if <code>selectedArray</code> is
	 * <code>null</code> or its length differs from the size of this <code>List</code>
	 *
	 * @see #setSelectedFlags
	 */
	public int getSelectedFlags(boolean[] selectedArray)
	{
	// The length must match exactly; an empty list accepts only a zero-length array.
	if(selectedArray == null || selectedArray.length != size()) 
			throw new IllegalArgumentException();
		int counter = 0;
		for(int i = 0; i < selectedArray.length; i++)         
		{
			// Plain lists (CHOICE_MODE_NONE) report every row unchecked, so the count is 0.
			selectedArray[i] = listView.isItemChecked(i);
			if(selectedArray[i] == true) 
			{
				counter++;
			}
		}
		return counter;
	}


	/**
	 * Sets the checked state of all of the elements in this
	 * <code>List</code> from <code>selectedArray</code>.
	 *
	 * @param selectedArray array which indicates which elements
	 * to check
	 * @throws IllegalArgumentException if <code>selectedArray</code> is
	 * <code>null</code> or its length differs from the size of this <code>List</code>
	 * @see #getSelectedFlags
	 */
	public void setSelectedFlags(boolean[] selectedArray)
	{
	
		if(selectedArray == null || selectedArray.length != size()) 
			throw new IllegalArgumentException();
		
		for(int i = 0; i < selectedArray.length; i++)         
		{
			// In single-choice mode, checking a row clears the others, so only the last true entry
			// stays checked.
			listView.setItemChecked(i,selectedArray[i]);
		}
	}


	/**
	 * Returns whether the adapter reports the element at the given
	 * index as enabled.
	 *
	 * @param elementNum the index of the element in question
	 */
	public boolean isItemEnabled(int elementNum)
	{
		return adapter.isEnabled(elementNum); 
	}


	/**
	 * Gets the string part of the element referenced by
	 * <code>elementNum</code>.
	 *
	 * @param elementNum the index of the element to get
	 * @return the string part of the element referenced by
	 * <code>elementNum</code>
	 * @throws IndexOutOfBoundsException if <code>elementNum</code>
	 * is invalid
	 */
	public String getString(int elementNum)
	{
		return(String) items.get(elementNum);    
	}


	/**
	 * Images are not stored; always returns <code>null</code>.
	 *
	 * @param elementNum the index of the element requested
	 */
	public Image getImage(int elementNum)
	{
		return null;
	}


	/**
	 * Fonts are not supported; this call has no effect.
	 *
	 * @param elementNum index of the element
	 * @param font the preferred <code>Font</code> for rendering the element
	 */
	public void setFont(int elementNum, Font font)
	{
	}


	/**
	 * Fonts are not supported; always returns <code>null</code>.
	 *
	 * @param elementNum the index of the element in question
	 */
	public Font getFont(int elementNum)
	{
		return null;
	}
	
	
	public void setChecked(int elementNum,boolean value)
	{
		// elementNum is not checked against size().
		listView.setItemChecked(elementNum,value);
	}
	
	
	public int getCapacity()
	{
		return 0;
	}
	
	
	public void addCommand2(Command command)
	{
	}
	

	/**
	 * Invoked through the listener registered in setupItemSelectedListener.
	 */
	void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		selectedIndex = position;
	}

		
	void onItemClick(AdapterView parent, View view, int position, long id)
	{
		selectedIndex = position;
	}
	
	

}
