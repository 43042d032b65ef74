/*
 * One cache entry: data with its timestamp, size and key, bound to its FileCacheManager.
 */
package com.uc.jcore;

public class FileCacheManager$CacheItem
{
  public Object data;
  public long timestamp;
  public long size;
  public String key = "";
  final FileCacheManager manager;

  public FileCacheManager$CacheItem(FileCacheManager manager)
  {
    this.manager = manager;
  }
}
