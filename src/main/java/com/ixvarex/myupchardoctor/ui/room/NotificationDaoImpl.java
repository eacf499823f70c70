/*
 * Implements NotificationDao with statements bound by hand against notification_flow. Inserts and
 * the trim each run in their own transaction, and ending that transaction signals the database's
 * invalidation tracker. getNotifications returns LiveData whose query the tracker runs again after
 * such writes. The insert adapter and the shared delete statement are built once per instance and
 * reuse their compiled statements across calls.
 */
package com.ixvarex.myupchardoctor.ui.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NotificationDaoImpl implements NotificationDao {
    private final RoomDatabase database;

    /**
     * Compiles the INSERT once and binds one entity's fields on each insert call.
     */
    private final EntityInsertionAdapter<NotificationEntity> insertionAdapter;

    /**
     * Holds one compiled DELETE statement, which callers borrow with acquire and must give back
     * with release.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public NotificationDaoImpl(final RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns the id: if the
                // largest id ever used is 7, the row gets 8. A nonzero id is kept as given, and OR
                // ABORT makes a duplicate id throw.
                return "INSERT OR ABORT INTO `notification_flow` (`id`,`user_id`,`title`,`target_id`,`my_patient`,`message`,`identifier`,`video_url`,`created_at`,`created_date`,`updated_at`,`is_read`,`image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final NotificationEntity entity) {
                // Indexes 1 to 13 follow the column list in createQuery(); reordering only one side silently
                // puts values in the wrong columns.
                statement.bindLong(1, entity.id);
                // Integer fields are always bound because their columns are NOT NULL; each String
                // is checked first, since bindString does not accept null.
                statement.bindLong(2, entity.userId);
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                statement.bindLong(4, entity.targetId);
                statement.bindLong(5, entity.myPatient);
                if (entity.message == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.message);
                }
                if (entity.identifier == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.identifier);
                }
                if (entity.videoUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.videoUrl);
                }
                if (entity.createdAt == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.createdAt);
                }
                if (entity.createdDate == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.createdDate);
                }
                if (entity.updatedAt == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.updatedAt);
                }
                statement.bindLong(12, entity.isRead);
                if (entity.image == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.image);
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps the 15 rows with the highest id across all users together, not per user
                // and not by created_at: with ids 1 to 20 present, ids 1 to 5 are deleted, and
                // with 15 rows or fewer nothing is.
                return "DELETE FROM notification_flow WHERE id not in (select id from notification_flow order by id desc limit 15)";
            }
        };
    }

    @Override
    public void deleteOldNotifications() {
        // Throws when called inside a suspending Room transaction, where blocking calls are not
        // allowed.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran, and release comes
            // after it, so the statement is returned even when the update throws.
            this.database.endTransaction();
            this.deleteAdapter.release(stmt);
        }
    }

    @Override
    public void insert(final NotificationEntity notification) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A constraint failure throws before setTransactionSuccessful, so the row is rolled
            // back and the exception reaches the caller.
            this.insertionAdapter.insert(notification);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<NotificationEntity>> getNotifications(final String userId) {
        // created_at is TEXT, so the descending order compares strings and follows time only when
        // every stored value uses one fixed-width format.
        final String _sql = "SELECT * FROM notification_flow WHERE user_id=? order by created_at desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // userId is bound as text against an INTEGER column, and SQLite's column affinity converts
        // it, so "42" matches user_id 42. A null userId binds NULL, which equals no row, so the
        // list comes back empty.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // false means the callable runs outside a transaction; Room runs it again off the main
        // thread whenever notification_flow is invalidated while the LiveData has active
        // observers.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"notification_flow"}, false, new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() throws Exception {
                // Each run opens a new cursor over the same bound query and closes it in finally,
                // even when mapping throws.
                final Cursor _cursor = DBUtil.query(NotificationDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
                    final int _cursorIndexOfMyPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "my_patient");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    // An empty result gives an empty list, never null.
                    final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotificationEntity _item;
                        _item = new NotificationEntity();
                        final int _tmpId;
                        // The integer columns are NOT NULL, so getInt never meets NULL here;
                        // getString returns null for a NULL TEXT cell, and that null stays on the
                        // entity.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item.userId = _tmpUserId;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.title = _tmpTitle;
                        final int _tmpTargetId;
                        _tmpTargetId = _cursor.getInt(_cursorIndexOfTargetId);
                        _item.targetId = _tmpTargetId;
                        final int _tmpMyPatient;
                        _tmpMyPatient = _cursor.getInt(_cursorIndexOfMyPatient);
                        _item.myPatient = _tmpMyPatient;
                        final String _tmpMessage;
                        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                        _item.message = _tmpMessage;
                        final String _tmpIdentifier;
                        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                        _item.identifier = _tmpIdentifier;
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _item.videoUrl = _tmpVideoUrl;
                        final String _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                        _item.createdAt = _tmpCreatedAt;
                        final String _tmpCreatedDate;
                        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                        _item.createdDate = _tmpCreatedDate;
                        final String _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
                        _item.updatedAt = _tmpUpdatedAt;
                        final int _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        _item.isRead = _tmpIsRead;
                        final String _tmpImage;
                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        _item.image = _tmpImage;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The same bound query is reused on every re-run, so it reaches _statement.release()
                // only once this callable is garbage-collected.
                _statement.release();
            }
        });
    }

}
