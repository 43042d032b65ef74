/*
 * Exposes the stored bookmarks to other apps as a content provider that answers queries only.
 * query loads the raw bookmark bytes from AppConfig, parses them into a Vector through
 * BookmarkManager, and builds header-prefixed entry strings. It converts the first string through
 * StringUtil and returns it as the only row of a one-column cursor named "data". The other
 * provider operations change nothing and return 0 or null.
 */
package com.uc.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.StringUtil;

import java.util.Vector;

public class UCWebBookmarkProvider extends ContentProvider {
	private static final String AUTHORITY = "com.uc.browser.UCWebBookmarkProvider";
	
	private static final int MATCH_ALL = 0;
	
	private static final String GET_ALL_PATH = "getall";
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, GET_ALL_PATH, MATCH_ALL);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	/**
	 * The uri, projection, selection, arguments and sort order are all ignored. Every call returns
	 * the same single-row result built from the current bookmark data.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		byte[] bts = AppConfig.loadBookmarkData();
		Vector vt = new Vector();
		BookmarkManager.readEntries(vt, bts);
		String[] datas = BookmarkManager.buildEntryStringsWithHeader(vt, false, false);
		// getBytes() with no argument uses the platform's default charset. The bytes are
		// transformed by StringUtil.convertBytes and turned back into text by StringUtil.toText.
		byte[] ret = StringUtil.convertBytes(datas[0].getBytes());
		datas[0] = String.valueOf(StringUtil.toText(ret));
		
		// The caller reads the result from column 0, named "data", of the only row.
		String[] columns = new String[] {"data"};
		Object[] data = new Object[] {datas[0]};
		Cursor cursor = new MatrixCursor(columns);
		((MatrixCursor)cursor).addRow(data);
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
