/*
 * Wraps one Android EditText in a panel. The text lives only in the widget, and the cursor
 * position is a separate int that setCursorPos and getCursorPos store and return without touching
 * the widget. Edits such as deleteRange read the text with getText, rebuild the string and write
 * it back through setString.
 */
package app.ui;

import android.widget.EditText;

public class EditField extends BasePanel 
{
	private int cursorPos;
	private EditText textField;
	private String label;
	
	public EditField( String label, String text, int constraints, int maxSize )
	{
		cursorPos =0;
		this.label=label;
		textField=new EditText(activity);
		textField.setText(text);
		setView(textField);
	}

	public void replaceChars( char[] chars, int offset, int length, int c_offset )
	{}
	
	public void deleteRange( int offset, int length )
	{
		// Cuts length chars starting at offset, so "abcdef" with offset 1 and length 2 becomes
		// "adef". Empty text is left as is, and offset plus length beyond the text length makes
		// substring throw.
		String s=getText();
		if(s != null && s.length() != 0){
			s=s.substring(0, offset)+s.substring(offset+length,s.length());
			setString(s);
		}
	}
	
	public int getLength( char[] dst )
	{
		return textField.getText().toString().toCharArray().length;
	}
	
	public void setChars( char[] dst,int dstBegin,  int len )
	{
		textField.setText(new String(dst,dstBegin,len));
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
	public String getTitle(){
		return label;
	}
	public String getText(){
		return textField.getText().toString();
	}
	public void setString(String value){
		textField.setText(value);
	}
	public int size(){
		return textField.getText().toString().length();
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
