/*
 * Immutable description of one menu entry for MenuPopulator. The int-title constructors set title
 * to null and keep a string resource id. The String constructor sets titleRes to -1. The
 * three-argument constructors put the entry in group 0.
 */
package com.uc.diagnostics;

public final class MenuItemInfo {

  public final int titleRes;
  public final int id;
  public final String title;
  public final int iconRes;
  public final int groupId;
  
  public MenuItemInfo(int id,int title,int iconRes){
    this.titleRes = title;
    this.title = null;
    this.id = id;
    this.iconRes = iconRes;
    this.groupId = 0;
  }
  
  public MenuItemInfo(int groupId,int id,int title,int iconRes){
    this.titleRes = title;
    this.title = null;
    this.id = id;
    this.iconRes = iconRes;
    this.groupId = groupId;
  }
  
  public MenuItemInfo(int id,String title,int iconRes){
    this.titleRes = -1;
    this.title = title;
    this.id = id;
    this.iconRes = iconRes;
    this.groupId = 0;
  }
}
