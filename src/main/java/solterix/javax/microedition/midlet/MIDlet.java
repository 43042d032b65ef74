/*
 * Bridges a MIDlet-style application to an Android Activity. attachActivity must run before any
 * key event reaches the MIDlet, because keys the MIDlet does not consume are passed to the stored
 * activity. startApplication and pauseApplication run the subclass hooks. destroyApplication
 * clears the displayables held by the Display bound to this MIDlet and drops the activity. Key,
 * options-menu and menu-item events go to the current Displayable fetched from that same Display
 * instance.
 */
package solterix.javax.microedition.midlet;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import solterix.javax.microedition.OpenMedia;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;

public abstract class MIDlet {
    static int stateFlag = -1;
    private Activity activity = null;

    public void attachActivity(Activity activity) {
        bindActivity(activity);
    }

    public final String getAppProperty(String key) {
        return null;
    }

    protected abstract void startApp();

    protected abstract void destroyApp(boolean z);

    /**
     * The current view sees every key first. Any throwable is swallowed here, including the one
     * raised when nothing is current, so a missing view never blocks the fallback below.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        Displayable current;
        try {
            current = Display.getInstance(this).getCurrent();
            current.getView().onKeyDown(keyCode, keyEvent);
        } catch (Throwable th) {
        }
        // The back key is consumed here
        if (keyCode == 4) {
            return true;
        }
        // Any other key goes to the activity, so this line throws a NullPointerException if no
        // activity has been attached or destroyApplication has already run.
        return this.activity.onKeyDown(keyCode, keyEvent);
    }

    public boolean createOptionsMenu(Menu menu) {
        Display.getInstance(this).setMenu(menu);
        return true;
    }

    public boolean handleMenuItem(MenuItem menuItem) {
        Displayable current = Display.getInstance(this).getCurrent();
        // Unlike the key handlers, this does not catch anything. It throws if nothing is current,
        // if there is no command listener, or if getCommand finds no match and the listener
        // rejects that.
        current.getCommandListener().commandAction(current.getCommand(menuItem), current);
        return true;
    }

    protected abstract void pauseApp();

    void bindActivity(Activity activity) {
        this.activity = null;
        this.activity = activity;
        // The Display is told it is hidden each time an activity is bound, including on the first
        // attach.
        Display.getInstance(this).notifyHidden();
    }

    public boolean handleKeyUp(int keyCode, KeyEvent keyEvent) {
        Displayable current;
        try {
            current = Display.getInstance(this).getCurrent();
            current.getView().onKeyUp(keyCode, keyEvent);
        } catch (Throwable th) {
        }
        // The back key is consumed here
        if (keyCode == 4) {
            return true;
        }
        return this.activity.onKeyUp(keyCode, keyEvent);
    }

    public final boolean platformRequest(String str) {
        // The media type passed to the opener is picked from the extension of the same string.
        // platformRequest always reports true, whatever the open does.
        OpenMedia.openWithDefaultMime(str, OpenMedia.getMediaTypeByExtension
                        (str));
        return true;
    }

    public final int checkPermission(String str) {
        // Returns 1 for every permission name.
        return 1;
    }

    public void startApplication() {
        startApp();
    }

    public final void destroyApplication() {
        clearDisplay();
        this.activity = null;
    }

    public final void pauseApplication() {
        pauseApp();
    }

    public final void resumeApplication() {
    }

    public Activity getActivity() {
        return this.activity;
    }

    void clearDisplay() {
        Display.getInstance(this).clearDisplayables();
    }

}
