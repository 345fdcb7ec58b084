/*
 * SQLite helper for a single table that holds each custom walk as one JSON text row, keyed by an
 * autoincrement integer id. Any version upgrade drops the table and creates it again, so stored
 * walks are lost.
 */
package com.pelrivia.vitrybouge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Initialize database Class
 */
class DatabaseAppHandler extends SQLiteOpenHelper {

    private static final String DATABASE_APP_NAME = "pelrivia_app.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes every stored walk.
     */
    private static final int DATABASE_VERSION = 1;

    // Table columns
    private static final String CUSTOM_WALKS_TABLE = "Custom_Walks";
    private static final String ID = "id";
    private static final String WALK_JSON = "walk_json";

    DatabaseAppHandler(Context context) {
        super(context, DATABASE_APP_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_WALKS_TABLE = "CREATE TABLE " + CUSTOM_WALKS_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + WALK_JSON + " TEXT);";
        sqLiteDatabase.execSQL(CREATE_WALKS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CUSTOM_WALKS_TABLE + ";");
        // Recreates the empty table with the same schema as a fresh install.
        onCreate(sqLiteDatabase);
    }
}
