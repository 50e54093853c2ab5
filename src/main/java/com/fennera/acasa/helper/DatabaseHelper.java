/*
 * SQLiteOpenHelper for search.db that creates the Student table of menu items on first open, with
 * columns matching the Search fields plus an autoincrement id. Raising DATABASE_VERSION makes
 * onUpgrade drop and rebuild the table, which loses every stored row until it is filled again.
 */
package com.fennera.acasa.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind SearchDatabase, with its Student table of menu items.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "search.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Student(id INTEGER PRIMARY KEY AUTOINCREMENT, itemName TEXT,"
                + " categoryName TEXT, categoryCode TEXT, itemCode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Student");
        onCreate(db);
    }
}
