/*
 * Read-only content provider that gives other apps one row of string values taken from
 * PageManager. A static UriMatcher maps the "getall", "getversion" and "geticondata" paths under
 * the authority to three codes. query handles all three codes the same way, so the path chosen
 * does not change the row. insert, update and delete do nothing and report no change, and getType
 * returns null.
 */
package com.uc.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.uc.page.PageManager;

public class UcwebContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String[] columns;
        String[] row;

        final String[] COLUMNS = new String[] {"ver", "icondata"};
        // A null or empty projection falls back to both known columns, "ver" and "icondata".
        if (projection == null || projection.length == 0) {
            columns = COLUMNS;
        } else {
            columns = projection;
        }

        switch (uriMatcher.match(uri)) {
            case MATCH_ALL:
            case MATCH_VERSION:
            case MATCH_ICON_DATA: {

                row = new String[columns.length];

                // Each requested column is filled by name: "ver" gets the channel id and
                // "icondata" gets the build tag. Any other name, or a null value, becomes an empty
                // string. For example, the projection {"icondata", "foo"} gives the row {buildTag,
                // ""}.
                for (int i = 0; i < columns.length; i++) {
                    if (COLUMNS[0].equals(columns[i])) {
                        row[i] = PageManager.getChannelId();
                    } else if (COLUMNS[1].equals(columns[i])) {
                        row[i] = PageManager.getBuildTag();
                    }

                    if (row[i] == null)
                        row[i] = "";
                }

                MatrixCursor newCursor = new MatrixCursor(columns);
                newCursor.moveToFirst();
                newCursor.addRow(row);
                // The cursor holds exactly one row, whatever the path.
                return newCursor;
            }

            default: {
                // Any URI the matcher does not recognise, including one with another authority, is
                // rejected here.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private static final String AUTHORITY = "com.uc.browser.UcwebContentProvider";

    private static final int MATCH_ALL = 1;
    private static final int MATCH_VERSION = 2;
    private static final int MATCH_ICON_DATA = 3;
    /**
     * It is built once in the static block below. The NO_MATCH root makes unregistered URIs fall
     * to the default branch of query.
     */
    private static final UriMatcher uriMatcher;
    private static final String PATH_GET_ALL = "getall";
    private static final String PATH_GET_VERSION = "getversion";
    private static final String PATH_GET_ICON_DATA = "geticondata";

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_GET_ALL, MATCH_ALL);
        uriMatcher.addURI(AUTHORITY, PATH_GET_VERSION, MATCH_VERSION);
        uriMatcher.addURI(AUTHORITY, PATH_GET_ICON_DATA, MATCH_ICON_DATA);
    }
}
