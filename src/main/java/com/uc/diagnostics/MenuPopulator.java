/*
 * Adds one item per MenuItemInfo to a ContextMenu, taking each icon from ResourceManager by
 * iconRes and passing order 0. A non-null string title wins over titleRes. Entries with neither
 * are skipped, and null or empty input adds nothing.
 */
package com.uc.diagnostics;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.uc.resource.ResourceManager;

public class MenuPopulator {
  
  public static void populateMenu(Context context,MenuItemInfo[] infos,ContextMenu menu){
    if(infos==null||infos.length==0) return;
    MenuItem item;
    ResourceManager rm = ResourceManager.getInstance();
    for(MenuItemInfo info:infos){
      if(info.title!=null){
        item = menu.add(info.groupId,info.id,0,info.title);
        item.setIcon(rm.getDrawable(info.iconRes));
      }else if(info.titleRes!=-1){
        item = menu.add(info.groupId,info.id,0,info.titleRes);
        item.setIcon(rm.getDrawable(info.iconRes));
      }
    }
  }

}
