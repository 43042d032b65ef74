/*
 * Plain record of twelve public string fields describing one item, with no behaviour.
 */
package com.uc.browser2;

public class ItemInfo {
  public String author;
  public String category;
  public String cover;
  public String date;
  public String language;
  public String name;
  public String path;
  public String url;
  public String publisher;
  public String size;
  public String summary;
  public String tags;
}
