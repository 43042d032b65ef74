/*
 * Shows one Android EditText as a form item with the same text operations as EditField. Every read
 * or edit goes through the widget via getText and setString, and the cursor position is only a
 * stored int. The constructor also creates a TextView, but only the EditText becomes the item's
 * view.
 */
package app.ui;

import android.widget.EditText;
import android.widget.TextView;

public class InputField extends FormItem
{
	String mask;
	char separator;
	boolean allowNegative,allowEmpty;
	boolean trimmed;
	int precision;
	private int cursorPos;
	EditText editText;
	TextView labelView;
	public final static int DECIMAL = 5;
	public final static int NUMERIC = 2;
	public final static int FLAG_NONE = 0;
	public final static int FLAG_ALPHA = 1;
	public final static int FLAG_SIGNED = 3;
	public final static int FLAG_DATETIME = 4;
	public final static int FLAG_CAPS_CHARACTERS = 65536;
	public final static int FLAG_CAPS_WORDS = 131072;
	public final static int FLAG_CAPS_SENTENCES = 262144;
	public final static int FLAG_AUTO_CORRECT = 524288;
	public final static int FLAG_PASSWORD = 1048576;
	public final static int FLAG_MULTILINE = 2097152;
	/**
	 * ANDing constraints with FLAG_MASK keeps the low 16 bits, where the type values 0 to 5 sit.
	 * It drops the modifier flags above them, each a single bit from 65536 (bit 16) up to 2097152
	 * (bit 21).
	 */
	public final static int FLAG_MASK = 65535;
	public InputField(String label, String text, int constraints, int maxLength)
	{
		super(label);
		editText=new EditText(activity);
		editText.setText(text);
		labelView=new TextView(activity);
		labelView.setText(text);
		setView(editText);

	}
	
	private void filterChar(char key, int constraints){
	}
	
	public void replaceChars( char[] chars, int offset, int length, int c_offset )
	{}
	
	public void deleteRange( int offset, int length )
	{
		String s=getText();
		if(s != null && s.length() != 0){
			// Joins the text before offset with the text after offset plus length, so "hello" with
			// offset 1 and length 3 gives "ho". Empty text is left untouched.
			s=s.substring(0, offset)+s.substring(offset+length);
			setString(s);
		}
	}
	
	public int getLength( char[] dst )
	{
		return editText.getText().toString().toCharArray().length;
	}
	
	public void setChars( char[] dst,int dstBegin,  int len )
	{
		editText.setText(new String(dst,dstBegin,len));
	}
	
	public void appendText(String string)
	{}
	
	public int setCursorPos(int cursorPos)
	{
		this.cursorPos = cursorPos;
		return cursorPos;
	}
	
	public void setMaxLength(int maxLength)
	{}
	
	public void insertText(String string, int offset)
	{}
	public int getCursorPos(){
		return cursorPos;
	}
	public String getText(){
		return editText.getText().toString();
	}
	public void setString(String value){
		editText.setText(value);
	}
	public int size(){
		return editText.getText().toString().length();
	}

	public int getInputType()
	{
		return 0;
	}
	
	public int getMaxLength()
	{
		return 0;
	}
	
}
