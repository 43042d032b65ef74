/*
 * Replaces the system context menu with a grid dialog of text editing actions for a UCEditText.
 * registerForContextMenu installs long-click listeners and records view ids. A long click on a
 * registered id, or openContextMenu, fills a MenuAdapter in onCreateContextMenu and shows the
 * GridMenuDialog. The dialog reports a choice through onItemSelected, and onContextItemSelected
 * runs it on the edit text captured when the menu was built. The adapter and dialog are created
 * lazily and reused, and the captured edit text is cleared after every choice.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.uc.diagnostics.GridMenuDialog;
import com.uc.diagnostics.ItemSelectedListener;
import com.uc.diagnostics.MenuAdapter;
import com.uc.resource.ResourceManager;

import java.util.Vector;

public class ActivityWithUCMenu extends Activity implements //Activity with custom context menu;
View.OnLongClickListener,
AdapterView.OnItemLongClickListener,
ItemSelectedListener
{
	// handle the selected context menu item;
	
	@Override
	public boolean onItemSelected(MenuItem item) {
		// Dialog selections take the same path as a standard context item selection.
		return onContextItemSelected(item);
	}

	@Override
	public void closeContextMenu() {
		if(menuDialog != null && true == menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean ret = false;
		
		// Works on the edit text and selection captured by onCreateContextMenu; start and stop
		// selecting return false, every other listed item returns true.
		switch (item.getItemId()) {
		case MENU_SELECT_ALL:
			if(null != this.selectedEditText) {
				this.selectedEditText.setSelection(0, this.selectedEditText.length());
			}
			ret = true;
			break;
			
		case MENU_CUT:
			if(null != this.selectedText && null != this.selectedEditText) {
				//set the clipboard
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(this.selectedText);
				
				//delete the text here;
				StringBuffer sf = new StringBuffer();
				// Rebuilds the text without the selected span, whichever end the selection started
				// from; for example, "hello" selected from 1 to 3 becomes "hlo".
				sf.append(this.selectedEditText.getText().subSequence(
						0, 
						Math.min(this.selectedEditText.getSelectionStart(), this.selectedEditText.getSelectionEnd())));
				sf.append(this.selectedEditText.getText().subSequence(
						Math.max(this.selectedEditText.getSelectionStart(), this.selectedEditText.getSelectionEnd()), 
						this.selectedEditText.length()));
				this.selectedEditText.setText(sf.toString());
			}
			ret = true;
			break;
			
		case MENU_COPY:
			if(null != this.selectedText) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(this.selectedText);
				Toast text = Toast.makeText(this, R.string.text_browser_copyseleted, Toast.LENGTH_SHORT);
				text.show();
			}
			ret = true;
			break;
			
		case MENU_PASTE:
			if(null != this.selectedEditText) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				String srcStr = clipboard.getText().toString();
				String replaceStr = null;
				
				// Newlines become spaces when the field's menu is enabled.
				if (this.selectedEditText instanceof UCEditText) {
					if (this.selectedEditText.isMenuEnabled()) {
						// enable the pasted text replace the '\n';
						replaceStr = srcStr.replace('\n', ' ');
						srcStr = replaceStr;
					}
				} else {
					replaceStr = srcStr.replace('\n', ' ');
					srcStr = replaceStr;
				}
				
				StringBuffer sf = new StringBuffer();
				int length = selectedEditText.getText().length();
				// maxLength limits the length when it is positive. A field already at
				// that length gets nothing pasted.
				if(selectedEditText.maxLength > 0 && length >= selectedEditText.maxLength) {
					ret = true;
					break;
				}
				
				// The pasted text replaces the selection from its lower to its upper index.
				int srcStart = Math.min(this.selectedEditText.getSelectionStart(), this.selectedEditText.getSelectionEnd());
				sf.append(this.selectedEditText.getText().subSequence(0, srcStart));
				int clipLen = srcStr.length();
				// Length is counted against the whole current text. For example, maxLength 10,
				// length 8 and a 5-character clip give 8+5 > 10, so clipLen becomes 2 and only the
				// first two characters are pasted.
				if(selectedEditText.maxLength > 0 && (length + clipLen) > selectedEditText.maxLength) {
					clipLen = selectedEditText.maxLength - length;
				}
				sf.append(srcStr.subSequence(0, clipLen));
				
				int srcEnd = Math.max(this.selectedEditText.getSelectionStart(), this.selectedEditText.getSelectionEnd());
				sf.append(this.selectedEditText.getText().subSequence(
						srcEnd, 
						this.selectedEditText.length()));
				this.selectedEditText.setText(sf.toString());
				
				// Leaves the pasted text selected.
				selectedEditText.setSelection(srcStart, srcStart + clipLen);
			}
			ret = true;
			break;
		case MENU_SWITCH_INPUT_METHOD:
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.showInputMethodPicker();
			}
			ret = true;
			break;
		case MENU_START_SELECTING:	
			// These two only toggle enabledFlag and return false.
			if(selectedEditText != null) {
				selectedEditText.enabledFlag = true;
			}
			break;
		case MENU_STOP_SELECTING:
			if(selectedEditText != null) {
				selectedEditText.enabledFlag = false;
			}
			break;
		default:
			break;
		}
		
		// The captured edit text is dropped after every item, so each choice needs a fresh menu
		// build.
		this.selectedEditText = null;
		this.closeContextMenu();
		return ret;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		this.closeContextMenu();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuinfo) {
		
		// The menu parameter must be a MenuAdapter because it is cast below; callers in this class
		// pass the lazily created contextMenu.
		if(null == this.contextMenu) {
			this.contextMenu = new MenuAdapter(this);
		}
		
		menu.clear();
		
		// The dialog is built once, then rebound to the adapter on every call.
		if(null == menuDialog) {
			menuDialog = new GridMenuDialog(this);
			menuDialog.buildLayout();
		}
			
		menuDialog.setMenuAdapter((MenuAdapter)menu);
		((MenuAdapter)menu).setDialog(menuDialog);
		menuDialog.setItemCallback(this);
		((MenuAdapter)menu).adjustLayout();
		
		// Edit items are added only for a UCEditText; any other view gets the cleared menu.
		if(v instanceof UCEditText) {
			
			v.requestFocus();
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence str = null;
			str = clipboard.getText();
			
			this.selectedEditText = (UCEditText) v;
			
			// get the selected text;
			int srcStart = this.selectedEditText.getSelectionStart();
			int srcEnd = this.selectedEditText.getSelectionEnd();
			
			// The selection ends may come in either order, so the substring runs from the lower to
			// the higher index.
			if(srcStart > srcEnd) {
				this.selectedText = this.selectedEditText.getText().toString().
				substring(srcEnd, srcStart);
			} else {
				this.selectedText = this.selectedEditText.getText().toString().
				substring(srcStart, srcEnd);
			}
			
			if(0 != this.selectedEditText.length()) {
				menu.add(0, MENU_SELECT_ALL, 0, R.string.text_browser_selectall).setVisible(true).setEnabled(true).setIcon(
							ResourceManager.getInstance().getDrawable(10156));
			}
			
			
			// Copy needs a non-empty selection and a field not masked by a password
			// transformation.
			if(! (srcStart == srcEnd) && 
					(null == this.selectedEditText.getTransformationMethod() || 
					!(this.selectedEditText.getTransformationMethod() instanceof PasswordTransformationMethod))) {			
				//copy
				menu.add(0, MENU_COPY, 0, R.string.text_browser_copy).setVisible(true).setEnabled(true).setIcon(
						ResourceManager.getInstance().getDrawable(10104));
			}

			// Paste appears only when the clipboard holds non-empty text; switching input method
			// is always offered.
			if(null != str && str.length() > 0) {
				//paste
				menu.add(0, MENU_PASTE, 0, R.string.text_browser_paste).setVisible(true).setEnabled(true).setIcon(
						ResourceManager.getInstance().getDrawable(10144));
			}
				
			//input method picker
			menu.add(0, MENU_SWITCH_INPUT_METHOD, 0, R.string.text_browser_switch).setVisible(true).setEnabled(true).setIcon(
					ResourceManager.getInstance().getDrawable(10123));
							
		}
		
		menuDialog.show();
		((MenuAdapter)contextMenu).notifyDataSetChanged();
			
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		
		Integer viewId = parent.getId();
		// Matches the AdapterView's id, not the item's; the position is not used.
		if (this.registeredViewIds.contains(viewId)) {
			
			if (contextMenu == null) {
				contextMenu = new MenuAdapter(this);
			}
			onCreateContextMenu(contextMenu, parent, null);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// The menu key is swallowed, so super never handles it.
		if(KeyEvent.KEYCODE_MENU == keyCode) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	public boolean onLongClick(View v) {	
		Integer viewId = v.getId();
		if (this.registeredViewIds.contains(viewId)) {
			
			if (contextMenu == null) {
				contextMenu = new MenuAdapter(this);
			}
			onCreateContextMenu(contextMenu, v, null);
			
			return true;
		}
		
		return false;
	}

	@Override
	public void openContextMenu(View view) {
		
		if (contextMenu == null) {
			contextMenu = new MenuAdapter(this);
		}
		onCreateContextMenu(contextMenu, view, null);
		
	}
	
	@Override
	public void registerForContextMenu(View view) {
		
		// AdapterViews report long presses per item, so they get the item listener; other views
		// get the plain one.
		if(view instanceof AdapterView) {					
			((AdapterView)view).setOnItemLongClickListener(this);
		} else {
			view.setOnLongClickListener(this);
		}
		
		if(null == this.registeredViewIds) {
			this.registeredViewIds = new Vector();
		}
		
		// Ids are stored rather than views, so views sharing an id share one registration, and
		// registering twice adds the id twice.
		this.registeredViewIds.add(Integer.valueOf(view.getId()));
	}

	@Override
	public void unregisterForContextMenu(View view) {
		
		// Needs a prior registerForContextMenu, which creates the Vector; Vector.remove drops one
		// occurrence, so an id registered twice stays registered after one call.
		this.registeredViewIds.remove(Integer.valueOf(view.getId()));	
	}
	
	protected ContextMenu contextMenu;
	protected UCEditText selectedEditText;
	protected String selectedText;
	protected Vector registeredViewIds;
	
	/**
	 * Item ids reuse the platform's edit-text ids.
	 */
	private static final int MENU_SWITCH_INPUT_METHOD = android.R.id.switchInputMethod;
	private static final int MENU_COPY = android.R.id.copy;
	private static final int MENU_CUT = android.R.id.cut;
	private static final int MENU_PASTE = android.R.id.paste;
	private static final int MENU_SELECT_ALL = android.R.id.selectAll;
	private static final int MENU_START_SELECTING = android.R.id.startSelectingText;
	private static final int MENU_STOP_SELECTING = android.R.id.stopSelectingText;

	protected GridMenuDialog menuDialog;

}
