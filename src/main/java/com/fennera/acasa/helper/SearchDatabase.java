/*
 * Stores and looks up searchable items in a Student table reached through DatabaseHelper, copying
 * each Search object's item and category names and codes into a row. Both reads return a cursor
 * with rowid aliased as _id, already on its first row, or null when nothing matched.
 */
package com.fennera.acasa.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennera.acasa.domain.Search;

public class SearchDatabase {
    private DatabaseHelper dbHelper;

    public SearchDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    //Insert students information
    public int insert(Search student) {
        //Open connection to write data
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("itemName", student.getItemName());
        values.put("categoryName", student.getCategoryName());
        values.put("categoryCode", student.getCategoryCode());
        values.put("itemCode", student.getItemCode());

        // Inserting Row
        long student_Id = db.insert("Student", null, values);
        // The handle is closed right after the write; later reads get a fresh readable handle from
        // the helper.
        db.close(); // Closing database connection

        // db.insert returns -1 when the row could not be added, and the cast keeps that value, but
        // a row id beyond the int range would wrap.
        return (int) student_Id;
    }

    //Get All Student Information
    public Cursor getStudentList() {
        //Open connection to read data
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // rowid is exposed as _id, the column name Android's CursorAdapter requires.
        String selectQuery = "SELECT  rowid as _id,id,itemName,categoryName,categoryCode,itemCode FROM Student";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty result is returned as null
        if (cursor != null) {
            // A returned cursor already sits on its first row, so callers must read that row
            // before calling moveToNext or the first item is skipped.
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    //Get All Student Information using Keyword
    public Cursor getStudentListByKeyword(String search) {
        //Open connection to read data
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  rowid as _id,id,itemName,categoryName,categoryCode,itemCode FROM Student"
                + " WHERE itemName  LIKE  ? ";
        // The keyword is wrapped in % on both sides, so "pa" becomes "%pa%" and matches any
        // itemName containing pa, ignoring case for ASCII letters. A % or _ in the keyword also
        // acts as a wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search + "%"});

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }
}
