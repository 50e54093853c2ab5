/*
 * SQLiteOpenHelper over acasa_login.db with two tables: user, holding the account details, and
 * checkin, holding check-in ids. Each method opens the database itself, except getImage, which
 * takes the database from its caller and returns an open Cursor that the caller must close.
 * Nothing enforces one row per table: inserts append, and getUserDetails takes only the first row.
 */
package com.fennera.acasa.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the logged-in user and the check-in id the user entered, so both survive a restart.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "acasa_login.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String TABLE_CHECKIN = "checkin";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no key or constraint, so repeated addUser calls store duplicate rows.
        db.execSQL("CREATE TABLE " + TABLE_USER + "(uid TEXT, name TEXT, phone TEXT, email TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CHECKIN + "(id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops both tables, discarding the stored user and check-in ids, which
        // then have to be entered again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECKIN);
        onCreate(db);
    }

    public void addUser(String uid, String name, String phone, String email) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("phone", phone);
        values.put("email", email);
        getWritableDatabase().insert(TABLE_USER, null, values);
    }

    /**
     * The stored user's uid, name, phone and email; empty when nobody is logged in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(TABLE_USER, null, null, null, null, null, null);
        // Only the first row is read, and the query has no ORDER BY, so with several users stored
        // the order is not fixed.
        if (cursor.moveToFirst()) {
            for (String column : cursor.getColumnNames()) {
                // Keys are the column names "uid", "name", "phone" and "email"; a NULL column
                // gives a null value.
                user.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
        }
        cursor.close();
        return user;
    }

    public void deleteUsers() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /**
     * Stores a check-in id, which the check-in screen sends again on its next start.
     */
    public void insertImage(String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // Appends without clearing; call deleteCheckin first if only one id should remain.
        getWritableDatabase().insert(TABLE_CHECKIN, null, values);
    }

    public Cursor getImage(SQLiteDatabase db) {
        // Returns id as column 0, in no fixed order; the caller supplies the database and closes
        // the cursor.
        return db.query(TABLE_CHECKIN, new String[]{"id"}, null, null, null, null, null);
    }

    public void deleteCheckin() {
        getWritableDatabase().delete(TABLE_CHECKIN, null, null);
    }
}
