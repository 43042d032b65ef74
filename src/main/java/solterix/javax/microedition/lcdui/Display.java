/*
 * Single shared Display that tracks the current Displayable, the previous one, and one to show
 * after an alert. setCurrent posts a message to a handler built around this Display and then swaps
 * in the new screen. showAlert makes the alert current and stores the next screen, which
 * showPending later makes current. setMenu fills a menu from the current screen's commands.
 */
package solterix.javax.microedition.lcdui;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import solterix.javax.microedition.midlet.MIDlet;

public class Display
{
  private static MIDlet midlet;
  private static Display instance = null;
  Menu menu;
  Displayable current;
  private Displayable nextDisplayable;
  private Displayable previous;

  Handler handler = new DisplayHandler(this);

  
  private Display(MIDlet midlet) {
    Display.midlet = midlet;
  }
  
  /**
   * The first call builds the instance and records its MIDlet; later calls return it and ignore
   * the argument until resetInstance clears it.
   */
  public static synchronized Display getInstance(MIDlet midlet)
  {
    if (instance == null) {
      instance = new Display(midlet);
    }
    return instance;
  }
  
  public static void resetInstance() {
    instance = null;
  }
  
  public int getCapability(int capability)
  {
    return 0;
  }
  

  public int getBooleanCapability(boolean isColor)
  {
    return 0;
  }
  



  public void clearDisplayables()
  {
    nextDisplayable = null;
    current = null;
  }
  

  public void setMenu(Menu menu)
  {
    this.menu = menu;
    
    if (current != null) {
      current.populateMenu(menu);
    }
  }
  


  public void showAlert(Alert alert, Displayable nextDisplayable)
  {
    setCurrent(alert);
    this.nextDisplayable = nextDisplayable;
  }
  



  /**
   * The message is sent before previous and current change; if obtaining or sending throws, the
   * error is printed and both fields keep their old values.
   */
  public void setCurrent(Displayable next)
  {
    try {
      Message m = handler.obtainMessage();
      handler.sendMessage(m);
      previous = current;
      current = next;
    } catch (Throwable err) {
      err.printStackTrace();
    }
  }
  


  public void callSerially(Runnable r) {}
  
  public boolean isKeySupported(int keyCode)
  {
    return false;
  }
  

  public boolean isColor()
  {
    return true;
  }
  

  public boolean isTypeSupported(int type)
  {
    return false;
  }
  

  public int getNumAlphaLevels()
  {
    return 0;
  }
  

  public int getKeyCapability(int key)
  {
    return 0;
  }
  

  public int numColors()
  {
    return 256;
  }
  

  public int getDeviceMetric(int type)
  {
    return 0;
  }
  

  public Displayable getCurrent()
  {
    return current;
  }
  


  /**
   * Makes the screen stored by the last showAlert current; it stays stored, so a second call shows
   * it again, and it may be null.
   */
  void showPending()
  {
    setCurrent(nextDisplayable);
  }
  
  public void notifyHidden() {
    if (current != null) {
      current.notifyHidden();
    }
    if (nextDisplayable != null) {
      nextDisplayable.notifyHidden();
    }
  }
}
