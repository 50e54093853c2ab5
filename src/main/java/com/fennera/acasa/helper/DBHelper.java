/*
 * Stores bill lines in a local SQLite table where every column is text, with rows matched by item
 * name. SQLiteOpenHelper opens the file on the first getWritableDatabase or getReadableDatabase
 * call. At that point it runs onCreate for a new file, or onUpgrade when DB_VERSION differs from
 * the stored version. insertContact adds rows, update and deleteRow find rows by name, and
 * getAllCotacts reads every row through a database the caller supplies.
 */
package com.fennera.acasa.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    Context context;

    public static final String DATABASE_NAME = "MyDBName.db";
    public static final String CONTACTS_TABLE_NAME = "bill";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_PORTION = "portion";
    public static final String CONTACTS_COLUMN_QUANTITY = "quantity";
    public static final String CONTACTS_COLUMN_TOTAL = "total";
    public static final String CONTACTS_COLUMN_URL = "url";
    public static final String CONTACTS_COLUMN_ITEM_CODE = "itemCode";
    public static final String CONTACTS_COLUMN_QTYCODE = "qtyCode";
    public static final String CONTACTS_COLUMN_HOTELCODE = "hotelCode";
    public static final String CONTACTS_COLUMN_AMOUNT = "amount";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * bill row.
     */
    public static final int DB_VERSION = 2;

    /**
     * Every column is declared text, so quantities, totals and amounts are stored as strings. The
     * table declares no key, so rows are told apart only by the values the methods match on.
     */
    private static final String CREATE_QUERY = "create table " + CONTACTS_TABLE_NAME +
            "(" + CONTACTS_COLUMN_NAME + " text," + CONTACTS_COLUMN_PORTION + " text,"
            + CONTACTS_COLUMN_QUANTITY + " text," + CONTACTS_COLUMN_TOTAL + " text," + CONTACTS_COLUMN_URL + " text,"
            + CONTACTS_COLUMN_ITEM_CODE + " text," + CONTACTS_COLUMN_QTYCODE + " text,"
            + CONTACTS_COLUMN_HOTELCODE + " text," + CONTACTS_COLUMN_AMOUNT + " text);";

    public DBHelper(Context context) {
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
        // Drops rather than migrates: rows saved under the old version are lost before the table
        // is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertContact(String name, String portion, String quantity, String total, String url, String item_code, String qtycode, String hotelcode, String amount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_NAME, name);
        contentValues.put(CONTACTS_COLUMN_PORTION, portion);
        contentValues.put(CONTACTS_COLUMN_QUANTITY, quantity);
        contentValues.put(CONTACTS_COLUMN_TOTAL, total);
        contentValues.put(CONTACTS_COLUMN_URL, url);
        contentValues.put(CONTACTS_COLUMN_ITEM_CODE, item_code);
        contentValues.put(CONTACTS_COLUMN_QTYCODE, qtycode);
        contentValues.put(CONTACTS_COLUMN_HOTELCODE, hotelcode);
        contentValues.put(CONTACTS_COLUMN_AMOUNT, amount);

        // The insert's return value, -1 on failure, is not read, so the method reports true in
        // every case.
        db.insertWithOnConflict(CONTACTS_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        return true;
    }

    public void deleteRow(String item_name) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            // The name is bound as a parameter, not concatenated into the SQL. String.valueOf
            // turns a null name into the text "null", which matches only rows holding that literal
            // word. Every row with the given name is removed.
            database.execSQL("delete from " + CONTACTS_TABLE_NAME
                    + " where " + CONTACTS_COLUMN_NAME + " = ?", new Object[]{String.valueOf(item_name)});
            // Without this mark, endTransaction in the finally block rolls the delete back, so an
            // exception from execSQL leaves the table unchanged.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Queries the database the caller passes in, selecting all nine columns of every row with no
     * filter or ordering; the caller must close the returned cursor.
     */
    public Cursor getAllCotacts(SQLiteDatabase db) {
        String[] columns = {CONTACTS_COLUMN_NAME, CONTACTS_COLUMN_PORTION, CONTACTS_COLUMN_QUANTITY, CONTACTS_COLUMN_TOTAL, CONTACTS_COLUMN_URL, CONTACTS_COLUMN_ITEM_CODE, CONTACTS_COLUMN_QTYCODE, CONTACTS_COLUMN_HOTELCODE, CONTACTS_COLUMN_AMOUNT};
        Cursor c = db.query(CONTACTS_TABLE_NAME, columns, null, null, null, null, null);
        return c;
    }

    /**
     * Rewrites three columns on every row whose name equals item_name: quantity, portion (taken
     * from the total argument) and amount. Other columns keep their values, and true is returned
     * however many rows matched.
     */
    public boolean update(String item_name, String quantity, String total, String amount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.CONTACTS_COLUMN_QUANTITY, quantity);
        values.put(DBHelper.CONTACTS_COLUMN_PORTION, total);
        values.put(DBHelper.CONTACTS_COLUMN_AMOUNT, amount);
        database.update(DBHelper.CONTACTS_TABLE_NAME, values, DBHelper.CONTACTS_COLUMN_NAME + " = ? ", new String[]{String.valueOf(item_name)});
        return true;
    }
}
