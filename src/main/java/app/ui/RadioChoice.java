/*
 * Presents text choices as RadioButtons in one Android RadioGroup, which is both the item's view
 * and the only store of choices. Index-based methods read or change child i of the group, and size
 * is the group's child count. Constructor choices are added in order through addChoice, and the
 * bulk methods pass checked states through boolean arrays that must match size().
 */
package app.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioChoice extends FormItem{
	
	public static final int MODE_SINGLE = 1;

	public static final int MODE_MULTI = 4;
	
	public static final int LAYOUT_VERTICAL = 0;
	
    public static final int LAYOUT_HORIZONTAL = 1;
	
	public static final int LAYOUT_GRID = 2;
		
	public static final int ITEM_KIND_A = 2;
	
	public static final int ITEM_KIND_B = 3;
	
	RadioGroup group;

	public RadioChoice(String label,int type){
		this(label, type, null, null);
	}
	
	public RadioChoice(String label, int type, String choices[],BitmapHolder images[])
	{
		this(label, type, choices, images, false);
	}

	RadioChoice(String label, int type, String choices[],BitmapHolder images[], boolean elsePattern )
	{
		super(label);
		group=new RadioGroup(activity);
		this.setView(group);
		// When choices is given, images may be null; otherwise it must be at least as long, since
		// images[i] is read for each choice.
		if(choices != null){
			for(int i=0;i<choices.length;i++){
				addChoice(choices[i],images == null ? null : images[i]);
			}
		}
	}
	
	private RadioButton createButton(String string){
		RadioButton button=new RadioButton(activity);
		button.setText(string);
		return button;
	}
	
	public BitmapHolder getChoice( int index )
	{
		return null;
	}
	
	public boolean isChecked(int index)
	{
		// An index outside 0 to size()-1 makes getChildAt return null, and the call on the button
		// then throws.
		RadioButton btn=(RadioButton)group.getChildAt(index);
		return btn.isChecked();	
	}
	
	public void select(int index)
	{
	}
	
	public TextMeasurer getDecorator(int index){
		return null;
	}
	
	public int addChoice(String string, BitmapHolder image){
		RadioButton btn=createButton(string);
		group.addView(btn);
		// Returns the new count, so the first choice added returns 1.
		return group.getChildCount();
	}
	
	public void setDecorator(int index, TextMeasurer decorator){}
	
	public void insertChoice(int index, String string, BitmapHolder image){
		RadioButton btn=createButton(string);
		// Buttons at index and beyond shift one place toward the end.
		group.addView(btn,index);
	}
	
	public void setChecked(int index, boolean checked){
		RadioButton btn=(RadioButton)group.getChildAt(index);
		btn.setChecked(checked);
	}
	
	public void updateChoice( int index, String string, BitmapHolder image)
	{
	}
	
	public int readChecked( boolean checked[] )
	{
		// The array length must equal size(), or an IllegalArgumentException is thrown, and a null
		// array is rejected the same way.
		if(checked==null||checked.length!=size())
			throw  new IllegalArgumentException();
		int checkedCount=0;
		for(int i=0;i<checked.length;i++){
			RadioButton btn=(RadioButton)group.getChildAt(i);
			// Stores each button's state into the array and counts the true ones. For example,
			// three buttons with only the second checked give {false, true, false} and a return
			// value of 1.
			if((checked[i]=btn.isChecked())==true){
				checkedCount++;
			}
		}
		return checkedCount;
	}
	

	
	public int getCheckedIndex(){
		// Returns the index of the first checked button, or -1 when none is checked or the group
		// is empty.
		int selectedIndex=-1;
		for(int i=0;i<group.getChildCount();i++){
			RadioButton btn=(RadioButton)group.getChildAt(i);
			if(btn.isChecked()){
				selectedIndex=i;
				break;
			}
		}
		return selectedIndex;
	}
	
	public void clear(){
		group.removeAllViews();
	}
	
	public int getSelectionMode()
	{
		return 0;
	}
	
	public void setAllChecked(boolean[] checked){
		// Rejects the array under the same length rule as readChecked before any button changes.
		if(checked==null||checked.length!=size())
			throw  new IllegalArgumentException();
		for(int i=0;i<checked.length;i++){
			RadioButton btn=(RadioButton)group.getChildAt(i);
			btn.setChecked(checked[i]);			
		}
	}
	
	public void delete(int index){
		group.removeViewAt(index);
	}
	
	public String getString(int index){
		RadioButton btn=(RadioButton)group.getChildAt(index);
		return btn.getText().toString();
	}
	
	public int size(){
		return group.getChildCount();
	}
	
}
