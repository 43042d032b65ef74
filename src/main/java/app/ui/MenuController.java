/*
 * Keeps one shared controller that tracks the current panel, the previous one and a pending one.
 * getInstance builds it on first use, and reset drops it so the next call builds a new one. attach
 * makes a progress dialog current and remembers the item, and refresh later makes that item
 * current.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import app.ui2.ActivityDelegate;

public class MenuController {
	public Panel getCurrentItem() {
		return current;
	}
	
    static private MenuController INSTANCE;
    Panel current;
    private Panel previous;
	private Panel pendingItem;
	Menu menu;
	Handler mHandler = new MessageHandler(this);
	
    private MenuController(ActivityDelegate da)
    {
    	
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, and later calls return
     * it whatever argument they pass.
     */
    public static synchronized MenuController getInstance(ActivityDelegate activityDelegate) 
    {
        if(INSTANCE == null) {
            INSTANCE = new MenuController(activityDelegate);
        }
        return INSTANCE;
    }
    
    public int getMode(boolean isRemove)
    {
    	return 0;
    }
    
    public boolean isEnabled(int index)
    {
    	return false;
    }
    
    public boolean isVisible(int cmd)
    {
    	return false;
    }
    
    public int getState(int index)
    {
    	return 0;
    }
    
    public int getCount(int cmdIndex)
    {
    	return 0;
    }
    public void finish() 
    {
    	pendingItem=null;
		current=null;
    }
    
    public int getColor(int cmdIndex)
    {
    	return 0;
    }
    public boolean isSupported()
    {
    	return true;
    }
	public static void reset() 
	{
		INSTANCE = null;
	}
	public void setMenu(Menu menu) {
		this.menu = menu;
		// The menu is always stored, and it is handed to the current panel's populateMenu only
		// when a current panel exists.
		if (current!=null) current.populateMenu(menu);
	}
	public int getFlags() {
		return 0;
	}
	public void attach(ProgressDialog2 dlg, Panel item) {
		setCurrent(dlg);
		pendingItem = item;
	}
	void refresh(){
		setCurrent(pendingItem);
	}
	
	public int getMaxItems() {
		return 0x0100;
	}
	public void setCurrent(Panel panel) {
		try{
			// A message goes to the handler before the fields change. If obtaining or sending it
			// throws, the Throwable is swallowed and current and previous keep their old values.
			Message msg = mHandler.obtainMessage();
			mHandler.sendMessage(msg);
			previous = current;
			current = panel;
		}catch(Throwable ex){
			
		}
	}
	public void post(Runnable dlg) {
		
	}
	public void dispose() 
	{
		if (current!=null) current.onInit();
		if (pendingItem!=null) pendingItem.onInit();
	}
}
