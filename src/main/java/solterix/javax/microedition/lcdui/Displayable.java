/*
 * Base for screens: holds a view, a command listener and a table of commands that populateMenu
 * turns into menu entries. addCommand keys each command by itself, while populateMenu rebuilds the
 * table keyed by the MenuItem it created, which is the key getCommand looks up.
 */
package solterix.javax.microedition.lcdui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import solterix.javax.microedition.midlet.MIDlet;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Displayable
{
  MIDlet midlet;
  Display display;
  Activity activity;
  protected CommandListener commandListener;
  Hashtable commands;
  private View view;
  
  Displayable(String title) {}
  
  public Displayable() {
    commands = new Hashtable();
  }
  
  public Command getCommand(MenuItem item)
  {
    return (Command)commands.get(item);
  }
  
  /**
   * Clears the menu and adds one entry per command with item ids 0, 1, 2 and so on, in the table's
   * enumeration order, which need not match the order of addCommand. If anything throws, the
   * exception is swallowed and the old table is kept, even when the menu was already cleared or
   * partly filled. A null menu leaves everything unchanged.
   */
  public void populateMenu(Menu theMenu) {
    int i = 0;
    if (theMenu != null) {
      try {
        theMenu.clear();
        Enumeration cmdsE = commands.elements();
        Hashtable newCommands = new Hashtable();
        while (cmdsE.hasMoreElements()) {
          Command menuCommand = (Command)cmdsE.nextElement();
          MenuItem menuItem = theMenu.add(0, i, 0, menuCommand.getLabel());
          newCommands.put(menuItem, menuCommand);
          i++;
        }
        commands = newCommands;
      }
      catch (Exception localException) {}
    }
  }
  


  public void setView(View displayableView)
  {
    view = displayableView;
  }
  
  protected void pointerPressed(int x, int y) {}
  
  public void setCommandListener(CommandListener l) {
    commandListener = l;
  }
  
  public void addCommand(Command cmd) {
    commands.put(cmd, cmd);
  }
  
  public void removeCommand(Command cmd) {
    commands.remove(cmd);
  }
  
  public void setTitle(String t) {}
  
  public String getTitle() { return ""; }
  
  public boolean hasTicker() {
    return false;
  }
  

  public CommandListener getCommandListener()
  {
    return commandListener;
  }
  
  /**
   * Falls back to 320 only when no view is set, as getHeight falls back to 430.
   */
  public int getWidth() {
    if (view != null) {
      return view.getWidth();
    }
    return 320;
  }
  
  public int getHeight() {
    return view == null ? 430 : view.getHeight();
  }
  
  public View getView() {
    return view;
  }
  
  void notifyHidden() {}
}
