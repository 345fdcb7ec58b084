/*
 * Room database over the TransmitterDb, CampaignDb and LogDb entities at schema version 1; it
 * declares no DAO accessors of its own.
 */
package com.pelrivia.sdk.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pelrivia.sdk.database.entities.CampaignDb;
import com.pelrivia.sdk.database.entities.LogDb;
import com.pelrivia.sdk.database.entities.TransmitterDb;

@Database(entities = {TransmitterDb.class, CampaignDb.class, LogDb.class},
        version = 1)
public abstract class PelriviaDatabase extends RoomDatabase {

}
