/*
 * Room implementation of PelriviaDatabase. createOpenHelper wraps a delegate in a RoomOpenHelper,
 * and the configuration's factory turns that into the helper Room opens; the delegate creates,
 * drops and checks the three tables plus Room's master table. clearAllTables empties the three
 * tables in one transaction. createInvalidationTracker registers the same three names so observers
 * hear of changes. The table SQL, the validation and the identity hash must all describe the same
 * schema.
 */
package com.pelrivia.sdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PelriviaDatabase_Impl extends PelriviaDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version. The two strings passed after the delegate
    // are the expected identity hash and a legacy hash. On open, Room compares the hash stored in
    // room_master_table against them and refuses a database whose hash matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransmitterDb` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CampaignDb` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // campaignId must name an existing CampaignDb row, and deleting a campaign deletes its
        // logs. SQLite enforces both only while foreign_keys is on, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogDb` (`id` INTEGER NOT NULL, `campaignId` INTEGER NOT NULL, `created` TEXT, `action` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`campaignId`) REFERENCES `CampaignDb`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key's child column, so cascades and lookups by campaign need not
        // scan all of LogDb.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LogDb_campaignId` ON `LogDb` (`campaignId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
        // overwrites the stored hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8db240cd838d437de6a9b44bb8d80f68')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration. Registered callbacks hear onDestructiveMigration only
        // after all three tables are gone; the null check covers the case where no callback list
        // was supplied.
        _db.execSQL("DROP TABLE IF EXISTS `TransmitterDb`");
        _db.execSQL("DROP TABLE IF EXISTS `CampaignDb`");
        _db.execSQL("DROP TABLE IF EXISTS `LogDb`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so later steps can use the database. foreign_keys is a
        // per-connection SQLite setting, so it must be switched on at every open; without it the
        // LogDb cascade and reference check would not apply. Callbacks run last and see both.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before a migration changes tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTransmitterDb = new HashMap<String, TableInfo.Column>(1);
        _columnsTransmitterDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransmitterDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransmitterDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransmitterDb = new TableInfo("TransmitterDb", _columnsTransmitterDb, _foreignKeysTransmitterDb, _indicesTransmitterDb);
        final TableInfo _existingTransmitterDb = TableInfo.read(_db, "TransmitterDb");
        if (! _infoTransmitterDb.equals(_existingTransmitterDb)) {
          return new RoomOpenHelper.ValidationResult(false, "TransmitterDb(com.pelrivia.sdk.database.entities.TransmitterDb).\n"
                  + " Expected:\n" + _infoTransmitterDb + "\n"
                  + " Found:\n" + _existingTransmitterDb);
        }
        final HashMap<String, TableInfo.Column> _columnsCampaignDb = new HashMap<String, TableInfo.Column>(1);
        _columnsCampaignDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCampaignDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCampaignDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCampaignDb = new TableInfo("CampaignDb", _columnsCampaignDb, _foreignKeysCampaignDb, _indicesCampaignDb);
        final TableInfo _existingCampaignDb = TableInfo.read(_db, "CampaignDb");
        if (! _infoCampaignDb.equals(_existingCampaignDb)) {
          return new RoomOpenHelper.ValidationResult(false, "CampaignDb(com.pelrivia.sdk.database.entities.CampaignDb).\n"
                  + " Expected:\n" + _infoCampaignDb + "\n"
                  + " Found:\n" + _existingCampaignDb);
        }
        final HashMap<String, TableInfo.Column> _columnsLogDb = new HashMap<String, TableInfo.Column>(4);
        _columnsLogDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogDb.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogDb.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogDb.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogDb = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. They must match the CREATE TABLE clause, or
        // validation fails.
        _foreignKeysLogDb.add(new TableInfo.ForeignKey("CampaignDb", "CASCADE", "NO ACTION",Arrays.asList("campaignId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLogDb = new HashSet<TableInfo.Index>(1);
        _indicesLogDb.add(new TableInfo.Index("index_LogDb_campaignId", false, Arrays.asList("campaignId")));
        final TableInfo _infoLogDb = new TableInfo("LogDb", _columnsLogDb, _foreignKeysLogDb, _indicesLogDb);
        final TableInfo _existingLogDb = TableInfo.read(_db, "LogDb");
        if (! _infoLogDb.equals(_existingLogDb)) {
          return new RoomOpenHelper.ValidationResult(false, "LogDb(com.pelrivia.sdk.database.entities.LogDb).\n"
                  + " Expected:\n" + _infoLogDb + "\n"
                  + " Found:\n" + _existingLogDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8db240cd838d437de6a9b44bb8d80f68", "3349efa78abe97c63247db07dc0877f2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the actual helper. The file is opened later, when Room
    // first asks for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction. setTransactionSuccessful marks it for commit, and
      // endTransaction in the finally block rolls it back instead if any delete threw.
      super.beginTransaction();
      // Foreign keys are checked at commit, so the order of the deletes does not matter.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `TransmitterDb`");
      _db.execSQL("DELETE FROM `CampaignDb`");
      _db.execSQL("DELETE FROM `LogDb`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty and the tracker
    // watches only the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TransmitterDb","CampaignDb","LogDb");
  }
}
