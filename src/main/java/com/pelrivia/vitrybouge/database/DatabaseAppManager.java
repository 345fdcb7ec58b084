/*
 * Saves, lists, updates and deletes custom walks, serializing each Walk with Gson into the
 * walk_json column. Each public method opens a new DatabaseAppHandler, runs one operation, and
 * then closes both the database and the handler, so no connection stays open between calls. Ids
 * from getCustomWalks, via setIdInDb, and from insertWalkInDatabase are the row ids that update
 * and delete take.
 */
package com.pelrivia.vitrybouge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.pelrivia.vitrybouge.json.walk.Walk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores custom walks as JSON in the app database.
 */
public class DatabaseAppManager {
    private Context mContext;
    private DatabaseAppHandler mDbHandler;
    /**
     * True whenever the current handler has been closed and must be replaced before the next
     * operation.
     */
    private boolean isDbClosed;

    public DatabaseAppManager(Context context) {
        this.mContext = context;
        isDbClosed = true;
    }

    private void createDbHandler() {
        // Each method closes the handler when it finishes, so in practice every call builds a new
        // one.
        if (mDbHandler == null || isDbClosed) {
            mDbHandler = new DatabaseAppHandler(mContext);
            isDbClosed = false;
        }
    }

    private void closeDbHandler() {
        if (mDbHandler != null)
            mDbHandler.close();
        isDbClosed = true;
    }

    public List<Walk> getCustomWalks() {
        createDbHandler();

        List<Walk> walkList = new ArrayList<>();

        SQLiteDatabase db = mDbHandler.getReadableDatabase();

        String selectQuery = "SELECT * FROM Custom_Walks;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With an empty table, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                String walkJson = cursor.getString(cursor.getColumnIndex("walk_json"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                Walk walk = new Gson().fromJson(walkJson, Walk.class);
                // The row id lives outside the JSON, so it is put on each Walk here for later
                // update or delete calls.
                walk.setIdInDb(id);
                walkList.add(walk);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        mDbHandler.close();
        closeDbHandler();

        return walkList;
    }

    public long insertWalkInDatabase(Walk walk) {
        createDbHandler();

        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("walk_json", new Gson().toJson(walk));
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long idInBdd = db.insert("Custom_Walks", null, contentValues);
        db.close();
        closeDbHandler();

        return idInBdd;
    }

    public void updateWalkInDatabase(int id, Walk walk) {
        createDbHandler();

        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("walk_json", new Gson().toJson(walk));
        // Matches the single row whose primary key equals id; an unknown id changes nothing.
        db.update("Custom_Walks", contentValues, "id = " + id, null);
        db.close();
        closeDbHandler();
    }

    public void deleteWalkInDatabase(int id) {
        createDbHandler();

        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        // Deleting an unknown id removes no rows and raises no error.
        db.delete("Custom_Walks", "id = " + id, null);
        db.close();
        closeDbHandler();
    }
}
