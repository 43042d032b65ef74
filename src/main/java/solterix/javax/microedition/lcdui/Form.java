/*
 * Lays out items vertically in one LinearLayout while a Vector keeps them in the same order, so
 * one position names both the child view and the item. append, delete and clear change both
 * together; insert, set and the text and image appends have no effect.
 */
package solterix.javax.microedition.lcdui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Enumeration;
import java.util.Vector;

public class Form extends Screen
{
  int count;
  LinearLayout container = new LinearLayout(this.activity);
  
  Vector items = new Vector();
  
  public Form()
  {
    this("");
  }
  
  public Form(String title) {
    this(title, null);
  }
  
  public Form(String title, Item[] items)
  {
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        append(items[i]);
      }
    }
    
    container.setOrientation(1);
    
    setView(container);
  }
  
  public int appendImage(Image ima)
  {
    return 0;
  }
  
  /**
   * TextField views get full width and content height. Each item's command keys are added to the
   * form, and the new item count is returned, e.g. 3 after the third append.
   */
  public int append(Item item)
  {
    if ((item instanceof TextField)) {
      item.getView().setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }
    container.addView(item.getView());
    items.add(item);
    
    Enumeration e = item.commands.keys();
    while (e.hasMoreElements()) {
      addCommand((Command)e.nextElement());
    }
    return items.size();
  }
  
  public int appendText(String t)
  {
    return 0;
  }
  
  public void clear() {
    container.removeAllViews();
    items.clear();
  }
  


  public void insert(int viewPosition, Item item) {}
  
  public void delete(int viewPosition)
  {
    container.removeViewAt(viewPosition);
    items.remove(viewPosition);
  }
  
  public void setItemStateListener(ItemStateListener l) {}
  

  public int size()
  {
    return items.size();
  }
  
  public Item get(int viewPosition) {
    Item item = (Item)items.get(viewPosition);
    return item;
  }
  
  public void set(int viewPosition, Item item) {}
}
