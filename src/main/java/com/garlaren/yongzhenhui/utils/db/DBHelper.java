/*
 * Opens a version-1 SQLite database through a singleton SQLiteOpenHelper, with two tables: product
 * names paired with an integer time, and stored optometry JSON strings. Reads run raw SQL, and
 * writes insert ContentValues.
 */
package com.garlaren.yongzhenhui.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper sInstance;

    private DBHelper(Context context) {
        super(context, "yzh.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context so the singleton does not keep an activity alive.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Also called by AddOptometryListActivity on an open database. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes both statements harmless when run on a database that already has the
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductHistoryTable(ProductName TEXT, Time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS OptometryParamsTable(OptometryJsonStr TEXT)");
    }

    /**
     * Runs only when the version passed to the constructor is higher than the stored one; with
     * version 1 it is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql) {
        // The caller owns the returned Cursor and must close it; the SQL runs exactly as given,
        // with no bind arguments.
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void insertDb(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }
}
