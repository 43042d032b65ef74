/*
 * Adapts an Android Activity to a delegate whose subclasses supply the init, start and
 * active-state hooks. Menu creation, key events and menu selections go through the MenuController
 * instance for this delegate to its current panel. attach must run before non-back key events,
 * since those are passed on to the activity. close finishes the controller and drops the activity.
 */
package app.ui2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.dialog.FileOpener;
import app.ui.MenuController;
import app.ui.Panel;

public abstract class ActivityDelegate {
    /**
     * Null until attach and again after close.
     */
    private Activity activity = null;
    static int lastCode = -1;

    protected abstract void onInit() throws DelegateException;
    
    protected abstract void onStart();

    protected abstract void setActive(boolean active);

	public void attach(Activity act) {
		bindActivity(act);
	}

    /**
     * The controller for this delegate is disposed each time an activity is bound.
     */
    void bindActivity(Activity act) {
    	this.activity = null;
        this.activity = act;
        MenuController.getInstance(this).dispose();
    }
    public final String resolveSource(String src) {
    	return null;
    }
    /**
     * Opens the file with the type index derived from its path. It returns true whatever the
     * opener does.
     */
    public final boolean saveFile(String srcLocal) {
    	FileOpener.openFileWithType(srcLocal, FileOpener.getFileTypeIndex(srcLocal));
    	return true;
    }
    public final int getLevel(String src) {
    	return 1;
    }
    /**
     * A DelegateException from onInit is discarded, so the caller cannot tell whether init failed.
     */
    public void invokeSafe() {
        try {
            onInit();
        } catch (DelegateException x) {
            
        }
    }

    void finish() {
        MenuController.getInstance(this).finish();
    }

    public final void close() {
        finish();
        activity = null;
    }

    public final void start() {
        onStart();
    }

    public final void stop() {
    }

    /************************Option Menu************************/
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuController.getInstance(this).setMenu(menu);
        return true;
    }
    /**
     * Any Throwable from the panel view is ignored, for example when there is no current panel.
     * The back key is consumed by returning true, and other keys need a bound activity.
     */
    public boolean onKeyDown(int kc, KeyEvent msg) { try { MenuController.getInstance(this).getCurrentItem().getView().onKeyDown(kc, msg); } catch (Throwable x) { }
    return kc != KeyEvent.KEYCODE_BACK ? activity.onKeyDown(kc, msg) : true; }
    public boolean onKeyUp(int kc, KeyEvent msg) { try { MenuController.getInstance(this).getCurrentItem().getView().onKeyUp(kc, msg); } catch (Throwable x) { }
    return kc != KeyEvent.KEYCODE_BACK ? activity.onKeyUp(kc, msg) : true; }

    /**
     * findItem maps the platform item to the panel's own item for the listener. The method always
     * returns true.
     */
    public boolean onOptionsItemSelected(MenuItem i) {
        Panel p = MenuController.getInstance(this).getCurrentItem();
        p.getListener().onAction(p.findItem(i), p);
        return true;
    }
	public Activity getActivity() {
		return activity;
	}
	
}
