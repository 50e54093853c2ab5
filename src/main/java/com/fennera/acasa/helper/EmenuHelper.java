/*
 * Keeps a local SQLite table of service selections, each row holding a check-in id, a service
 * category code, a service code and a user id, all as text. The helper opens the file on the first
 * database request. It creates the table then, or drops and recreates it whenever DB_VERSION
 * differs from the stored version. insertContact adds rows, deleteRow clears them per check-in,
 * and getAllCotacts reads them through a caller-supplied database.
 */
package com.fennera.acasa.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EmenuHelper extends SQLiteOpenHelper {
    Context context;

    public static final String DATABASE_NAME = "EMenuDB.db";
    public static final String CONTACTS_TABLE_NAME = "emenu";
    public static final String CONTACTS_COLUMN_CHECKIN = "checkin";
    public static final String CONTACTS_COLUMN_SERVICE_CATEGORY = "serviceCategoryCode";
    public static final String CONTACTS_COLUMN_SERVICE_CODE = "serviceCode";
    public static final String CONTACTS_COLUMN_USERID = "userID";
    /**
     * A change from the version stored on the device triggers onUpgrade, which empties this table.
     */
    public static final int DB_VERSION = 4;

    private static final String CREATE_QUERY = "create table " + CONTACTS_TABLE_NAME +
            "(" + CONTACTS_COLUMN_CHECKIN + " text," + CONTACTS_COLUMN_SERVICE_CATEGORY + " text,"
            + CONTACTS_COLUMN_SERVICE_CODE + " text," + CONTACTS_COLUMN_USERID + " text);";

    public EmenuHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
        this.context = context;
        Log.d("Database operations", "Database created...");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_QUERY);
        Log.d("Database operations", "Table created...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All saved selections are discarded here; nothing is carried over to the rebuilt table.
        db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertContact(String checkin, String category_code, String service_code, String custId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_CHECKIN, checkin);
        contentValues.put(CONTACTS_COLUMN_SERVICE_CATEGORY, category_code);
        contentValues.put(CONTACTS_COLUMN_SERVICE_CODE, service_code);
        contentValues.put(CONTACTS_COLUMN_USERID, custId);

        // The insert result is not checked, so true comes back even when the row was not written.
        db.insertWithOnConflict(CONTACTS_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        return true;
    }

    /**
     * Removes every row recorded for this check-in id.
     */
    public void deleteRow(String checkin) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            // String.valueOf maps a null check-in to the text "null". The single statement runs in
            // a transaction that commits only once setTransactionSuccessful is reached.
            database.execSQL("delete from " + CONTACTS_TABLE_NAME
                    + " where " + CONTACTS_COLUMN_CHECKIN + " = ?", new Object[]{String.valueOf(checkin)});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every row with its four columns in no set order. The cursor is tied to the caller's
     * database and must be closed by the caller.
     */
    public Cursor getAllCotacts(SQLiteDatabase db) {
        String[] columns = {CONTACTS_COLUMN_CHECKIN, CONTACTS_COLUMN_SERVICE_CATEGORY, CONTACTS_COLUMN_SERVICE_CODE, CONTACTS_COLUMN_USERID};
        Cursor c = db.query(CONTACTS_TABLE_NAME, columns, null, null, null, null, null);
        return c;
    }
}
