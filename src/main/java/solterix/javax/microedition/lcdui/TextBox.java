/*
 * Text-entry screen whose text lives in an Android EditText: getText, setText, setChars and
 * deleteText read or replace that text, and getLength counts its characters. maxSize is only
 * stored by its setter and returned by its getter.
 */
package solterix.javax.microedition.lcdui;

import android.widget.EditText;

public class TextBox
  extends Screen
{
  private EditText editText;
  private int maxSize = 0;
  


  public TextBox(String title, String text, int max, int constraints) {}
  

  public int setMaxSize(int maxSize)
  {
    this.maxSize = maxSize;
    return maxSize;
  }
  
  public int getMaxSize()
  {
    return maxSize;
  }
  


  public int getLength()
  {
    return editText.getText().toString().length();
  }
  

  public int getCharsLength(char[] data)
  {
    return editText.getText().toString().toCharArray().length;
  }
  

  public int getCaretPosition()
  {
    return 0;
  }
  

  public String getText()
  {
    return editText.getText().toString();
  }
  


  public void setText(String text)
  {
    editText.setText(text);
  }
  
  public void setChars(char[] data, int offset, int length)
  {
    // The range must fit in data: data of length 5 with offset 3 and length 4 throws
    // StringIndexOutOfBoundsException.
    String text = new String(data, offset, length);
    editText.setText(text);
  }
  
  public void setTextAt(String text, int caretPosition) {}
  
  public void insertChars(char[] data, int offset, int number, int position)
  {

  }
  
  // The shortened text is computed and applied to the edit field.
  public void deleteText(int start, int charCount)
  {
    String text = getText();
    if (text == null) return;
    if (text.length() == 0) { return;
    }
    // For "abcdef" with start 2 and charCount 3, "ab" + "f" gives "abf". A start or end beyond the
    // length makes substring throw.
    String newString = text.substring(0, start) + text.substring(start + charCount);
    setText(newString);
    

  }
  
  public void setLabel(String label)
  {
    

  }
  
  public int getConstraints()
  {
    return 0;
  }
  
  public void setConstraints(int constraintsMask) {}
}
