/*
 * Abstract drawing surface whose public notify methods are the entry points for host code. Each
 * forwards a key, pointer, size or show event to a protected hook that subclasses override, and
 * the hooks do nothing by default. Drawing happens in the subclass's paint, while repaint and
 * flushFrame only ask the JUCClientListener given to setListener to repaint. The constants give
 * key codes and game actions, and mapKeyCode turns incoming key codes into them.
 */
package solterix.javax.microedition.lcdui;

import android.app.Activity;

import com.uc.jcoreshell.JUCClientListener;

public abstract class Canvas extends Displayable
{
  JUCClientListener listener;
  public static final int KEY_NUM8 = 56;
  public static final int KEY_NUM9 = 57;
  public static final int KEY_STAR = 42;
  public static final int KEY_POUND = 35;
  public static final int KEY_ALIAS_LEFT = 2;
  public static final int KEY_ALIAS_FIRE = 8;
  public static final int KEY_ALIAS_RIGHT = 5;
  public static final int KEY_ALIAS_A = 65;
  public static final int KEY_ALIAS_UP = 1;
  public static final int KEY_ALIAS_DOWN = 6;
  public static final int KEY_SOFT_RIGHT = -7;
  public static final int KEY_SOFT_LEFT = -8;
  public static final int KEY_ALIAS_POUND = 35;
  public static final int KEY_ALIAS_STAR = 42;
  public static final int GAME_UP = 1;
  public static final int GAME_DOWN = 6;
  public static final int GAME_LEFT = 2;
  public static final int GAME_RIGHT = 5;
  public static final int GAME_FIRE = 8;
  public static final int GAME_A = 9;
  public static final int GAME_B = 10;
  public static final int GAME_C = 11;
  public static final int GAME_D = 12;
  public static final int KEY_NUM0 = 48;
  public static final int KEY_NUM1 = 49;
  public static final int KEY_NUM2 = 50;
  public static final int KEY_NUM3 = 51;
  public static final int KEY_NUM4 = 52;
  public static final int KEY_NUM5 = 53;
  public static final int KEY_NUM6 = 54;
  public static final int KEY_NUM7 = 55;
  private boolean active;
  
  /**
   * Translates an incoming key code: 21, 22, 19 and 20 become KEY_ALIAS_LEFT, RIGHT, UP and DOWN;
   * 66 and 23 both become KEY_ALIAS_FIRE (8); 4 becomes KEY_SOFT_RIGHT (-7); 1 and 82 become -6;
   * 65 stays 65. Any other code comes back unchanged, so 48 is returned as KEY_NUM0.
   */
  public static final int mapKeyCode(int keycode)
  {
    switch (keycode) {
    case 4: 
      return -7;
    case 1: 
    case 82: 
      return -6;
    case 21: 
      return 2;
    case 22: 
      return 5;
    case 19: 
      return 1;
    case 20: 
      return 6;
    case 66: 
    case 23: 
      return 8;
    case 65: 
      return 65;
    }
    return keycode;
  }
  



  protected void showNotify() {}
  



  protected void pointerReleased(int x, int y) {}
  



  /**
   * Returns 0 for every key code, so no key is reported as a game action.
   */
  public int getGameAction(int keyCode)
  {
    return 0;
  }
  



  protected void pointerDragged(int x, int y) {}
  



  public String getKeyName(int keycode)
  {
    return null;
  }
  



  @Override
  protected void pointerPressed(int x, int y) {}
  



  public int getKeyCode(int gameAction)
  {
    return 0;
  }
  





  public void notifySizeChanged(int width, int height)
  {
    sizeChanged(width, height);
  }
  
  public boolean isDoubleBuffered() {
    return true;
  }
  
  protected void keyRepeated(int keycode) {}
  
  public void notifyPointerDragged(int x, int y) {
    pointerDragged(x, y);
  }
  



  protected void keyPressed(int keyCode) {}
  


  public void notifyPointerReleased(int x, int y)
  {
    pointerReleased(x, y);
  }
  
  protected void hideNotify() {}
  
  public boolean hasPointerEvents() { return true; }
  
  public void notifyKeyReleased(int keyCode)
  {
    keyReleased(keyCode);
  }
  
  public void notifyPointerPressed(int x, int y) {
    pointerPressed(x, y);
  }
  




  protected void keyReleased(int keyCode) {}
  




  protected void sizeChanged(int w, int h) {}
  


  public void setActive(boolean active)
  {
    if (active) {
      try
      {
        Activity activity = this.activity;
      }
      catch (Exception err) {}
    }
    this.active = active;
  }
  
  public void notifyKeyPressed(int keyCode) {
    keyPressed(keyCode);
  }
  
  public void notifyShown() {
    showNotify();
  }
  


  /**
   * The override body is empty, so hiding never reaches hideNotify.
   */
  @Override
  void notifyHidden() {}
  
  public boolean hasPointerMotion() { return true; }
  
  /**
   * Same effect as notifyPointerPressed: both end in pointerPressed.
   */
  public void notifyPointerDown(int x, int y)
  {
    pointerPressed(x, y);
  }
  
  protected abstract void paint(Graphics g);
  
  /**
   * The region arguments are ignored; like repaint, it only asks the listener for a full repaint
   * and does nothing while no listener is set.
   */
  public final void flushFrame(int x, int y, int width, int height)
  {
    if (listener != null) {
      listener.requestRepaint();
    }
  }
  

  /**
   * Returns at once without waiting for any pending repaint.
   */
  public final void serviceRepaints() {}
  
  public JUCClientListener getListener()
  {
    return listener;
  }
  
  public final void repaint() {
    if (listener != null) {
      listener.requestRepaint();
    }
  }
  
  public boolean hasRepeatEvents() { return true; }
  
  public void setListener(JUCClientListener listener) {
    this.listener = listener;
  }
}
