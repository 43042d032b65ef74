/*
 * Turns PageManager's raw rows into UI objects and forwards everything else to the PageManager
 * singleton. Rows arrive as Object[] whose element 0 is stored as the url and element 1 as the
 * title, followed by image bytes, or in getHistoryList a ready BitmapHolder. getEntriesByKey and
 * getHistoryList build MediaItem lists, getLpEntries builds BookmarkItems and getLastPageEntries
 * builds ImageInfo items. The only instance state is cachedEntries: getLastPageEntries creates and
 * refills it, and getEntriesByKey returns null until that has happened once. Image decoding
 * failures are swallowed, leaving the image field unset.
 */
package com.uc.page;

import app.dialog.MediaItem;
import app.ui.BitmapHolder;

import java.util.Vector;

public final class NavigationFacade {
	/**
	 * 历史记录标志
	 */
	public static String	         HISTORY_REC_KEY = "ext:history_rec";
	
	
	/**
	 * 导航菜单key
	 */
	public static String	         NAV_HOTHIS_KEY  = "ext:show_nav:ln_hothis";
	
	/**
	 * 缓存最近访问记录（懒加载，减少循环创建）
	 */
	Vector	                 cachedEntries   = null;
	
	public void resetSettings() {
		PageManager.getInstance().resetSettings();
	}
	
	/**
	 * 获取历史记录
	 * 
	 * @return Vector
	 */
	public Vector getNavItems() {
		return PageManager.getInstance().getNavItems();
	}
	
	public String buildSearchUrl(final String query, final byte engine) {
		return PageManager.getInstance().buildSearchUrl(query, engine);
	}
	
	/**
	 * Returns PageManager.getHomeTitle for the two values, unchanged.
	 */
	public String getStatusText(final int markValue, final int titleId) {
		
		return PageManager.getInstance().getHomeTitle(markValue, titleId);
	}
	
	public void recordSearch(final String query) {
		PageManager.getInstance().recordSearch(query);
	}
	
	public void saveRecentUrl(final String url) {
		PageManager.getInstance().saveRecentUrl(url);
	}
	
	/**
	 * 根据特定的key获取链接项
	 * 
	 * @param extPageUrlKey
	 *            特定的key
	 * @return 链接项
	 */
	public Vector getEntriesByKey(final String extPageUrlKey) {
		// Only the presence of cachedEntries is checked here and its contents are not read, so
		// every key yields null until getLastPageEntries has once received a non-empty list.
		if ((null == cachedEntries)) {
			return null;
		}
		
		if (extPageUrlKey == null) {
			return null;
		}
		
		// Compared against the literal, not NAV_HOTHIS_KEY, so reassigning that static field does
		// not reroute this branch.
		if (extPageUrlKey.equals("ext:show_nav:ln_hothis")) {
			// Often-visited history is copied field by field into new MediaItems; entries with a
			// null or empty url are skipped, and no thumbnail or normalizeEntry is applied in this
			// branch.
			final Vector bookmarkItems = PageManager.getInstance().getDataBridge().getOftenHistory();
			if (null == bookmarkItems || bookmarkItems.isEmpty()) {
				return null;
			} else {
				final Vector lastPageEntries = new Vector(bookmarkItems.size());
				for (int i = 0; i < bookmarkItems.size(); i++) {
					final MediaItem mediaItem = (MediaItem) bookmarkItems.elementAt(i);
					String title = mediaItem.url;
					String route = mediaItem.title;
					if (title != null && title.length() > 0) {
						final MediaItem lastPageItem = new MediaItem();
						lastPageItem.url = title;
						lastPageItem.title = route;
						lastPageEntries.addElement(lastPageItem);
					}
				}
				
				if (lastPageEntries.size() > 0) {
					return lastPageEntries;
				} else {
					return null;
				}
			}
			
		} else {
			// Other keys read Object[] rows of url, title and image bytes; null bytes make
			// bytes.length throw, which the catch turns into an item without a thumbnail.
			final Vector vec = PageManager.getInstance().findPageVector(extPageUrlKey);
			if (null == vec || vec.isEmpty()) {
				return null;
			} else {
				final Vector lastPageEntries = new Vector(vec.size());
				for (int i = 0; i < vec.size(); i++) {
					final Object[] values = (Object[]) vec.elementAt(i);
					String title = (String) values[0];
					String route = (String) values[1];
					byte[] bytes = (byte[]) values[2];
					BitmapHolder bitmapImage = null;
					try {
						bitmapImage = BitmapHolder.decodeBytes(bytes, 0, bytes.length);
					} catch (Exception e) {
					}
					// The url check comes after decoding, so a row with an empty url still costs a
					// decode before being dropped.
					if (title != null && title.length() > 0) {
						final MediaItem lastPageItem = new MediaItem();
						lastPageItem.url = title;
						lastPageItem.title = route;
						if (null != bitmapImage) {
							lastPageItem.thumbnail = bitmapImage.bitmap;
						}
						
						normalizeEntry(lastPageItem);
						lastPageEntries.addElement(lastPageItem);
					}
				}
				
				// Null, never an empty Vector, when every row was skipped.
				if (lastPageEntries.size() > 0) {
					return lastPageEntries;
				} else {
					return null;
				}
			}
		}
	}
	
	public boolean selectHistoryItem(final int url) {
		return PageManager.getInstance().selectHistoryItem(url);
	}
	
	/**
	 * 注册listener监听器
	 */
	public void setListener(final BrowserCallback listener) {
		PageManager.getInstance().setListener(listener);
	}
	
	/**
	 * 注销listener监听器
	 */
	public void openHome(final BrowserCallback listener) {
		PageManager.getInstance().openHome(listener);
	}
	
	public boolean requestHomePageData(final BrowserCallback listener) {
		return PageManager.getInstance().showNewPage(listener);
	}
	
	public void openLoadingPage(final BrowserCallback listener) {
		PageManager.getInstance().openLoadingPage(listener);
	}
	
	/**
	 * 图片属性设置
	 * 
	 * @param item
	 */
	public void normalizeEntry(final MediaItem item) {
		// Moves a site-image name from the title into mimeType as the name plus .png, then cleans
		// the title. Two markers are accepted: a trailing &siteimg=NAME not at position 0, and a
		// colon-separated part starting with siteimg and containing =; if several parts match, the
		// last one wins. Any exception, such as a null title, is swallowed and leaves the item
		// partly updated, with mimeType already null.
		try {
			item.mimeType = null;
			int siteimgIndex = item.title.indexOf("&siteimg=");
			
			if (siteimgIndex > 0) {
				//发现站点图片
				item.mimeType = item.title.substring(siteimgIndex + 9) + ".png";
				//revert to original title
				item.title = item.title.substring(0, siteimgIndex);
			}
			
			// Splitting on colons, trimming each part and rejoining also removes spaces around
			// colons, so a : b becomes a:b; String.split drops trailing empty parts.
			String[] items = item.title.split(":");
			int siteimgRecord = -1;
			for (int streamIndex = 0; streamIndex < items.length; streamIndex++) {
				items[streamIndex] = items[streamIndex].trim();
				if (items[streamIndex].startsWith("siteimg")) {
					siteimgIndex = items[streamIndex].indexOf("=");
					// Each part reaching here starts with siteimg, so = is at index 7 or later or
					// absent (-1); the test only rejects parts without =.
					if (siteimgIndex >= 7) {
						item.mimeType = items[streamIndex].substring(siteimgIndex + 1) + ".png";
						siteimgRecord = streamIndex;
					}
				}
			}
			// siteimgRecord is -1 or a valid index, so this always holds and the title is always
			// rebuilt; if the siteimg part was the only one, the title ends as null. Example:
			// ext:p:a:siteimg=x gives mimeType x.png and title ext:p:a: at this point.
			if (siteimgRecord < items.length) {
				item.title = null;
				for (int streamIndex = 0; streamIndex < items.length; streamIndex++) {
					if (streamIndex != siteimgRecord) {
						if (item.title == null) {
							item.title = items[streamIndex] + ":";
						} else {
							item.title += items[streamIndex] + ":";
						}
					}
				}
			}
			if (null != item.title && item.title.endsWith(":")) {
				item.title = item.title.substring(0, item.title.length() - 1);
			}
			// Example: ext:p:news&siteimg=abc gives mimeType abc.png, title ext:p:news after the
			// rebuild, then news once this prefix is removed.
			if (null != item.title && item.title.startsWith("ext:p:")) {
				item.title = item.title.substring(6);
			}
		} catch (Exception e) {
		}
	}
	
	public void flushRecords() {
		PageManager.getInstance().flushNav();
	}
	
	public Vector getBookmarks() {
		
		return PageManager.getInstance().getBookmarks();
	}
	
	public Vector getFavorites() {
		return PageManager.getInstance().getFavorites();
	}
	
	public Vector getRecentItems() {
		return PageManager.getInstance().getRecentItems();
	}
	
	public Vector getLpEntries() {
		// Rows give url, title and icon bytes; an icon from getCachedPage(title), when non-null,
		// replaces the decoded one.
		Vector retVec = PageManager.getInstance().getLpEntries();
		Vector homeVec = new Vector(null == retVec ? 0 : retVec.size());
		if (null == retVec || retVec.isEmpty()) {
			return null;
		} else {
			homeVec.clear();
			for (int i = 0; i < retVec.size(); i++) {
				Object[] retobj = (Object[]) retVec.elementAt(i);
				String title = (String) retobj[0];
				String route = (String) retobj[1];
				byte[] bytes = (byte[]) retobj[2];
				
				BitmapHolder bitmapImage = null;
				try {
					bitmapImage = BitmapHolder.decodeBytes(bytes, 0, bytes.length);
				} catch (Exception e) {
				}
				BookmarkItem item = new BookmarkItem();
				item.url = (String) retobj[0];
				item.title = (String) retobj[1];
				if (null != bitmapImage) {
					item.icon = bitmapImage.bitmap;
				}
				
				try {
					BitmapHolder remoteImg = PageManager.getInstance().getCachedPage(item.title);
					if (null != remoteImg) {
						item.icon = remoteImg.bitmap;
					}
					
				} catch (Exception e) {
				}
				
				// Exact title matches set kind: lp_navi gives 1, lp_favor gives 2, and the six
				// other lp_ titles listed give 0; any other title keeps BookmarkItem's initial
				// kind. Titles must be non-null, since equals is called on them outside any catch.
				if (true == item.title.equals("ext:lp:lp_navi")) {
					item.kind = 1;
				} else if (true == item.title.equals("ext:lp:lp_favor")) {
					item.kind = 2;
				} else if (true == item.title.equals("ext:lp:lp_news")) {
					item.kind = 0;
				} else if (true == item.title.equals("ext:lp:lp_life")) {
					item.kind = 0;
				} else if (true == item.title.equals("ext:lp:lp_myzone")) {
					item.kind = 0;
				} else if (true == item.title.equals("ext:lp:lp_game")) {
					item.kind = 0;
				} else if (true == item.title.equals("ext:lp:lp_music")) {
					item.kind = 0;
				} else if (true == item.title.equals("ext:lp:lp_video")) {
					item.kind = 0;
				}
				
				homeVec.addElement(item);
			}
		}
		if (homeVec.size() > 0) {
			return homeVec;
		} else {
			return null;
		}
	}
	
	/**
	 * 返回最近访问记录
	 * 
	 * @return 链接记录项
	 */
	public Vector getLastPageEntries() {
		
		// Rows carry four elements: url, title, favicon bytes and snapshot bytes. Null or empty
		// byte arrays are skipped without decoding, and rows are kept even when the url is null.
		final Vector vec = PageManager.getInstance().getLastPageEntries();
		if (null == vec || vec.isEmpty()) {
			return null;
		} else {
			if (cachedEntries == null) {
				cachedEntries = new Vector(vec.size());
			} else {
				cachedEntries.clear();
			}
			
			// An exception in any row, such as a row shorter than four elements or an element of
			// the wrong type, ends the loop; rows added before it are still returned.
			try {
				for (int i = 0; i < vec.size(); i++) {
					final Object[] values = (Object[]) vec.elementAt(i);
					String title = (String) values[0];
					String route = (String) values[1];
					byte[] bytes = (byte[]) values[2];
					byte[] snapshot = (byte[]) values[3];
					BitmapHolder bitmapImage = null;
					BitmapHolder bitmapSSImage = null;
					if ((null != bytes) && bytes.length > 0) {
						try {
							bitmapImage = BitmapHolder.decodeBytes(bytes, 0, bytes.length);
						} catch (Exception e) {
							// a broken favicon also drops the snapshot
							snapshot = null;
						}
					}
					if (null != snapshot && snapshot.length > 0) {
						try {
							bitmapSSImage = BitmapHolder.decodeBytes(snapshot, 0, snapshot.length);
						} catch (Exception e) {
						}
					}
					
					final ImageInfo lastPageItem = new ImageInfo();
					lastPageItem.url = title;
					lastPageItem.title = route;
					if (null != bitmapImage) {
						lastPageItem.favicon = bitmapImage.bitmap;
					}
					
					if (null != bitmapSSImage) {
						lastPageItem.snapshot = bitmapSSImage.bitmap;
					}
					
					cachedEntries.addElement(lastPageItem);
				}
			} catch (Exception e) {
			}
			if (cachedEntries.size() > 0) {
				return cachedEntries;
			} else {
				return null;
			}
		}
	}
	
	public int getSelectedEngineIndex() {
		return PageManager.getInstance().getSelectedEngineIndex();
	}
	
	public int getMaxItems() {
		
		// Returns PageManager.getTabCount under this name.
		return PageManager.getInstance().getTabCount();
	}
	
	public String getCurrentName() {
		return PageManager.getInstance().readFirstString();
	}
	
	public String getCurrentUrl() {
		return PageManager.getInstance().getLastUrl();
	}
	
	public void syncLoadState() {
		PageManager.getInstance().syncLoadState();
	}
	
	public Vector getHistoryList() {
		try {
			// Here element 2 is already a BitmapHolder, not encoded bytes.
			final Vector vec = PageManager.getInstance().getHistoryList();
			if (null == vec || vec.isEmpty()) {
				return null;
			} else {
				
				final Vector lastPageEntries = new Vector(vec.size());
				for (int i = 0; i < vec.size(); i++) {
					// A failing row is skipped and the remaining rows are still processed.
					try {
						final Object[] values = (Object[]) vec.elementAt(i);
						String title = (String) values[0];
						String route = (String) values[1];
						BitmapHolder bitmapImage = (BitmapHolder) values[2];
						final MediaItem lastPageItem = new MediaItem();
						lastPageItem.url = title;
						lastPageItem.title = route;
						if (null != bitmapImage) {
							lastPageItem.thumbnail = bitmapImage.bitmap;
						}
						
						lastPageEntries.addElement(lastPageItem);
					} catch (Exception e) {
					}
				}
				// Unlike the other builders, this can return an empty Vector instead of null when
				// every row failed.
				return lastPageEntries;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
}
