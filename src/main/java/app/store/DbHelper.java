/*
 * Opens a named SQLite database at schema version 2. When SQLiteOpenHelper first creates the
 * database, it runs the single CREATE statement the caller supplied. An upgrade changes nothing.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {


	String createSql = "";

	DbHelper(Context context, String name, String createSql) {
		super(context, name, null, 2);
		this.createSql = createSql;
	}

	public static DbHelper create(Context context, String name, String createSql) {
		return new DbHelper(context, name, createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}
}
