package solterix.javax.microedition.lcdui;

import android.widget.EditText;
import android.widget.TextView;

/**
 * A component that allows the user to enter and edit text.
 */
public class TextField
  extends Item
{
  /**
   * The low 16 bits (CONSTRAINT_MASK) hold the input type 0..5. The flags above them are combined
   * with OR, e.g. TYPE_NUMERIC | PASSWORD = 65538.
   */
  public static final int TYPE_ANY = 0;//任何输入
  public static final int TYPE_EMAILADDR = 1;//邮箱
  public static final int TYPE_NUMERIC = 2;//纯数字
  public static final int TYPE_PHONENUMBER = 3;//电话号码
  public static final int TYPE_URL = 4;// url
  public static final int TYPE_DECIMAL = 5;//小数
  public static final int PASSWORD = 65536;//密码
  public static final int UNEDITABLE = 131072;//不可编辑
  public static final int SENSITIVE = 262144;//敏感
  public static final int NON_PREDICTIVE = 524288;
  public static final int INITIAL_CAPS_SENTENCE = 1048576;//句首字母大写
  public static final int INITIAL_CAPS_WORD = 2097152;//字首字母大写
  public static final int CONSTRAINT_MASK = 65535;//约束掩码
  private int maxSize;
  char echoCharacter;
  int caretPosition;
  boolean secure;
  EditText editText = new EditText(activity);
  TextView textView = new TextView(activity);
  boolean editable;
  boolean predictive;
  String label;
  /**
	 * Constructs a new <code>TextField</code>. The text is put into the edit field
	 * and the edit field becomes the view of this item.
	 * 
	 * @param label 标签
	 * @param text 文本
	 * @param maxSize 最大值 (not used)
	 * @param constraints 约束 (not used)
	 */
  public TextField(String label, String text, int maxSize,int constraints)
  {
    // The initial text goes to editText, which getText reads.
    super(label);
	editText.setText(text); 
	// editText becomes the item's view; textView is not attached here.
	setView(editText);
  }
  private void insertCharacter(char ch, int offset)
  {

  }
  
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
    // Counts UTF-16 chars, so a character outside the BMP counts as 2.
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
    // Throws if offset + length exceeds data.length.
    String text = new String(data, offset, length);
    editText.setText(text);
  }
  public void setTextAt(String text, int caretPosition) {}
  
  // The shortened text is computed and applied to the edit field.
  public void delete(int start, int number) 
  {
    String text = getText();
    if (text == null) return;
    if (text.length() == 0) { return;
    }
    // substring throws if start + number exceeds the text length.
    String newString = text.substring(0, start) + text.substring(start + number);
    setText(newString);
  }
  
  public void insert(char[] data, int offset, int length, int position) {}
  
  public void setConstraints(int constraints) {}
  
  public int getConstraints()
  {
    return 0;
  }

  public void setPlaceholder(String tip)
  {

  }
 
}
