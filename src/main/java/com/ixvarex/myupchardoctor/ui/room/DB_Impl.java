/*
 * Provides the concrete Room database behind DB. It describes the notification_flow table in SQL,
 * builds the open helper that creates, checks or drops that table for schema version 2, and hands
 * out one shared DAO. On each open, RoomOpenHelper first compares the stored identity hash and
 * then runs onValidateSchema. onOpen attaches the invalidation tracker, so writes made through
 * NotificationDaoImpl reach LiveData observers.
 */
package com.ixvarex.myupchardoctor.ui.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DB_Impl extends DB {
    private volatile NotificationDao notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first string after the delegate is the same literal that createAllTables writes into
        // room_master_table; if one changes without the other, every open fails the identity
        // check.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The four INTEGER data columns are NOT NULL and the eight TEXT columns allow
                // NULL; this must match the TableInfo columns in onValidateSchema and the 13
                // bindings in NotificationDaoImpl.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_flow` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `title` TEXT, `target_id` INTEGER NOT NULL, `my_patient` INTEGER NOT NULL, `message` TEXT, `identifier` TEXT, `video_url` TEXT, `created_at` TEXT, `created_date` TEXT, `updated_at` TEXT, `is_read` INTEGER NOT NULL, `image` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '137c8ed0a6e6ae971d3b554fafa69757')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // This runs under the destructive fallback set in DB.getDatabase: callbacks get
                // onDestructiveMigration once the table is gone, and createAllTables then rebuilds
                // it.
                _db.execSQL("DROP TABLE IF EXISTS `notification_flow`");
                if (DB_Impl.this.mCallbacks != null) {
                    int _size = DB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (DB_Impl.this.mCallbacks != null) {
                    int _size = DB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DB_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                DB_Impl.this.mDatabase = _db;
                // The tracker is attached to this connection before the user callbacks run, so any
                // changes they make already reach observers.
                DB_Impl.this.internalInitInvalidationTracker(_db);
                if (DB_Impl.this.mCallbacks != null) {
                    int _size = DB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DB_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any leftover full-text-search sync triggers once a migration has
                // finished.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, type, NOT NULL flag and primary-key position, so id
                // is the only column at position 1 and all five INTEGER columns are NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsNotificationFlow = new HashMap<String, TableInfo.Column>(13);
                _columnsNotificationFlow.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNotificationFlow.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                _columnsNotificationFlow.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("target_id", new TableInfo.Column("target_id", "INTEGER", true, 0, null, 1));
                _columnsNotificationFlow.put("my_patient", new TableInfo.Column("my_patient", "INTEGER", true, 0, null, 1));
                _columnsNotificationFlow.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("created_date", new TableInfo.Column("created_date", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
                _columnsNotificationFlow.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
                _columnsNotificationFlow.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationFlow = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationFlow = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationFlow = new TableInfo("notification_flow", _columnsNotificationFlow, _foreignKeysNotificationFlow, _indicesNotificationFlow);
                // TableInfo.read inspects the live table, and equals compares columns, foreign
                // keys and indices; any difference fails validation and puts both descriptions in
                // the message.
                final TableInfo _existingNotificationFlow = TableInfo.read(_db, "notification_flow");
                if (!_infoNotificationFlow.equals(_existingNotificationFlow)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification_flow(com.ixvarex.myupchardoctor.ui.room.tables.NotificationTable).\n"
                            + " Expected:\n" + _infoNotificationFlow + "\n"
                            + " Found:\n" + _existingNotificationFlow);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "137c8ed0a6e6ae971d3b554fafa69757", "5ee91ebb7d5455a326037403b18eebfd");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so only notification_flow is tracked, and
        // LiveData built on it queries again after writes to that table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_flow");
    }


    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, since the delete,
        // checkpoint and VACUUM all block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notification_flow`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint and VACUUM give back file space; VACUUM is skipped while an outer
            // transaction is still open, because SQLite refuses to run it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NotificationDao notificationDao() {
        // Double-checked creation: the volatile field lets later calls skip the lock, and the lock
        // makes sure at most one NotificationDaoImpl exists per database.
        if (notificationDao != null) {
            return notificationDao;
        } else {
            synchronized (this) {
                if (notificationDao == null) {
                    notificationDao = new NotificationDaoImpl(this);
                }
                return notificationDao;
            }
        }
    }
}
