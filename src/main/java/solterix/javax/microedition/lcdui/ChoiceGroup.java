/*
 * Keeps a list of choices as RadioButton children of one RadioGroup, which is also the item's
 * view, and an element's index is its child position in that group. Appending, inserting and
 * deleting change those children, and the selection methods read or set each button's checked
 * state. Images, fonts, the choice mode and set are accepted but have no effect.
 */
package solterix.javax.microedition.lcdui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ChoiceGroup extends Item
{
  /**
   * Field initializers run right after super(label) returns, so the group exists by the time the
   * constructor hands it to setView.
   */
  RadioGroup group = new RadioGroup(this.activity);
  
  public static final int MODE_SINGLE = 1;
  
  public static final int MODE_MULTI = 2;
  
  public static final int MODE_IMPLICIT = 3;
  
  public static final int MODE_POPUP = 4;
  
  public static final int WRAP_DEFAULT = 0;
  
  public static final int WRAP_ON = 1;
  
  public static final int WRAP_OFF = 2;
  
  public ChoiceGroup(String label, int choiceType)
  {
    this(label, choiceType, null, null);
  }
  
  
  public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements)
  {
    this(label, choiceType, stringElements, imageElements, false);
  }
  
  /**
   * choiceType and hasOptions are not used. When stringElements is given, imageElements may be
   * null; otherwise it must be at least as long, or indexing throws.
   */
  ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements, boolean hasOptions) {
    super(label);
    setView(group);
    
    if (stringElements != null) {
      for (int i = 0; i < stringElements.length; i++) {
        append(stringElements[i], imageElements == null ? null : imageElements[i]);
      }
    }
  }
  
  private RadioButton createButton(String label) {
    RadioButton newButton = new RadioButton(this.activity);

    newButton.setText(label);
    return newButton;
  }
  
  public int size() {
    return group.getChildCount();
  }
  
  /**
   * Returns the new element count, not the new index: the first append returns 1. The image is
   * ignored.
   */
  public int append(String stringPart, Image imagePart) {
    RadioButton newButton = createButton(stringPart);
    group.addView(newButton);
    return group.getChildCount();
  }
  
  /**
   * A null array or one whose length differs from size() throws IllegalArgumentException.
   * Otherwise one flag is filled per element and the number of checked buttons is returned, e.g. 1
   * for flags {false, true, false}.
   */
  public int getSelectedFlags(boolean[] selectedArray_return) {
    if ((selectedArray_return == null) || (selectedArray_return.length != size())) {
      throw new IllegalArgumentException();
    }
    int count = 0;
    for (int i = 0; i < selectedArray_return.length; i++) {
      selectedArray_return[i] = ((RadioButton)group.getChildAt(i)).isChecked();
      if (selectedArray_return[i]) {
        count++;
      }
    }
    return count;
  }
  
  public Image getImage(int elementNum) {
    return null;
  }
  
  public String getString(int elementNum) {
    // ViewGroup.getChildAt returns null for an index outside 0..size()-1, so such an index throws
    // NullPointerException here; isSelected and setSelected behave the same way.
    String text = ((RadioButton)group.getChildAt(elementNum)).getText().toString();
    return text;
  }
  
  public void deleteAll() {
    group.removeAllViews();
  }
  
  public void setItemFont(int elementNum, Font font) {}
  
  /**
   * Places the button at elementNum, so elements from that position on move up by one index.
   */
  public void insert(int elementNum, String stringPart, Image imagePart) {
    RadioButton newButton = createButton(stringPart);
    group.addView(newButton, elementNum);
  }
  
  public void setSelected(int elementNum, boolean selected) {
    RadioButton button = (RadioButton)group.getChildAt(elementNum);
    button.setChecked(selected);
  }
  
  public void set(int elementNum, String stringPart, Image imagePart) {}
  
  public void setSelectedFlags(boolean[] selectedArray_return)
  {
    if ((selectedArray_return == null) || (selectedArray_return.length != size())) {
      throw new IllegalArgumentException();
    }
    for (int i = 0; i < selectedArray_return.length; i++) {
      ((RadioButton)group.getChildAt(i)).setChecked(selectedArray_return[i]);
    }
  }
  
  /**
   * Scans from index 0 and returns the first checked button, or -1 when none is checked or the
   * group is empty.
   */
  public int getSelectedIndex() {
    for (int i = 0; i < group.getChildCount(); i++) {
      if (((RadioButton)group.getChildAt(i)).isChecked())
        return i;
    }
    return -1;
  }
  
  public void delete(int elementNum) {
    group.removeViewAt(elementNum);
  }
  
  public int getLayoutMode() {
    return 0;
  }
  
  public boolean isSelected(int elementNum) {
    return ((RadioButton)group.getChildAt(elementNum)).isChecked();
  }
  
  public void setDefaultIndex(int elementNum) {}
  
  public Font getFont(int elementNum) { return null; }
}
