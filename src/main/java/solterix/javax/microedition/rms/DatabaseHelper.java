/*
 * Wraps SQLiteOpenHelper for a single named database at schema version 2. It runs one
 * caller-supplied SQL statement when the database is first created. Moving to a higher version
 * makes no schema change.
 */
package solterix.javax.microedition.rms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static int DATABASE_VERSION = 2;
	String createSql = "";

    DatabaseHelper(Context context, String dbName, String sql){
        super(context, dbName, null, DATABASE_VERSION);
        
        createSql = sql;
     }

     public static DatabaseHelper create(Context context, String dbName, String sql){
         DatabaseHelper dbHelper = new DatabaseHelper(context, dbName, sql);
         return dbHelper;

     }

     @Override
     public void onCreate(SQLiteDatabase db) {

         // createSql is set in the constructor, before the helper can open the database. It is
         // therefore in place when SQLiteOpenHelper calls onCreate on first open.
         db.execSQL(createSql);

     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

     }

}
