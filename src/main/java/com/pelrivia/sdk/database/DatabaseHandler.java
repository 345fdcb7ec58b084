/*
 * SQLiteOpenHelper for the file pelrivia_animations.db at schema version 3. It holds an Animations
 * table of blobs keyed by transmitter and beacon identifier columns, and a Logs table of actions.
 * Any version change wipes both tables and recreates them empty.
 */
package com.pelrivia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @hide
 */
public class DatabaseHandler extends android.database.sqlite.SQLiteOpenHelper {

    public DatabaseHandler(Context applicationContext) {
        super(applicationContext, "pelrivia_animations.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String query = "CREATE TABLE " + "Animations" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "transmitter_id" + " INTEGER, "
                + "beaconUuid" + " TEXT, "
                + "beaconMinor" + " INTEGER, "
                + "beaconMajor" + " INTEGER, "
                + "beaconNamespace" + " TEXT, "
                + "beaconInstance" + " TEXT, "
                + "animation" + " BLOB);";
        db.execSQL(query);

        String queryLogs = "CREATE TABLE " + "Logs" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "animationId" + " INTEGER, "
                + "created" + " TEXT, "
                + "action" + " TEXT, "
                + "transmitter_id" + " TEXT, "
                + "poi_id" + " TEXT);";
        db.execSQL(queryLogs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored: every upgrade drops both tables with all their
        // rows, then onCreate rebuilds them. IF EXISTS keeps the drop from failing when a table is
        // absent.
        String query = "DROP TABLE IF EXISTS " + "Animations" + ";";
        db.execSQL(query);
        String queryLogs = "DROP TABLE IF EXISTS " + "Logs" + ";";
        db.execSQL(queryLogs);
        onCreate(db);
    }
}
