package com.elletra.ctrunk.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for a single table of origins (id, origin_id, origin_name).
 */
public class DatabaseHandler  extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "cTrunkDB";
    // Origin table name
    private static final String TABLE_ORIGIN = "origins";
    // Origin table column names
    private static final String KEY_ORIGIN_ID = "origin_id";
    private static final String KEY_ORIGIN_NAME = "origin_name";

    private static final String KEY_ID = "id";

    public DatabaseHandler(Context context) {
        // A null CursorFactory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        //3rd argument to be passed is CursorFactory instance
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here is relied on by index elsewhere: 0 id, 1 origin_id, 2 origin_name. id
        // is an INTEGER PRIMARY KEY, so SQLite assigns it. origin_id is TEXT and is parsed back to
        // int when read.
        String CREATE_ORIGIN_TABLE = "CREATE TABLE " + TABLE_ORIGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ORIGIN_ID + " TEXT,"
                + KEY_ORIGIN_NAME + " TEXT" + ")";

        db.execSQL(CREATE_ORIGIN_TABLE);
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORIGIN);
        // Create tables again
        onCreate(db);
    }

    // Adding new data
    public void addOrigins(OriginListModel item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ORIGIN_ID, item.getOriginId());
        values.put(KEY_ORIGIN_NAME, item.getOriginName());
        // Inserting Row
        db.insert(TABLE_ORIGIN, null, values);
        // Each insert closes the connection; the next call reopens it through getWritableDatabase.
        db.close(); // Closing database connection
    }

    // Getting one item
    public OriginListModel getOriginName(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on origin_id, not on the row id, with the int passed as a string argument.
        // Indexes 1 and 2 below follow this projection's order.
        Cursor cursor = db.query(TABLE_ORIGIN, new String[] { KEY_ID,KEY_ORIGIN_ID,
                        KEY_ORIGIN_NAME}, KEY_ORIGIN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // No stored row for the id gives null.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        OriginListModel origin = new OriginListModel();
        origin.setOriginId(Integer.parseInt(cursor.getString(1)));
        origin.setOriginName(cursor.getString(2));
        cursor.close();
        return origin;
    }

    // Getting All items Names
    public List<OriginListModel> getAllOrigins() {

        // Stays empty if the table has no rows.
        List<OriginListModel> itemList = new ArrayList<OriginListModel>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORIGIN;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                OriginListModel origin = new OriginListModel();
                // SELECT * follows the column order from onCreate, so index 1 is origin_id and
                // index 2 is origin_name.
                origin.setOriginId(Integer.parseInt(cursor.getString(1)));
                origin.setOriginName(cursor.getString(2));
                itemList.add(origin);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return origin list
        return itemList;
    }

    // Deletes all rows of the origin table
    public void deleteOrigins(OriginListModel items) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_ORIGIN);
        db.close();
    }

}
