/*
 * Keeps one shared Room database for the whole process, opened from the application context, and a
 * pool of four threads that callers use to write off the main thread.
 */
package com.ixvarex.myupchardoctor.ui.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DB extends RoomDatabase {

    private static volatile DB INSTANCE;

    static final ExecutorService EXECUTOR =
            Executors.newFixedThreadPool(4);
    public abstract NotificationDao notificationDao();

    static DB getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (DB.class) {
                if (INSTANCE == null) {
                    RoomDatabase.Builder<DB> builder = Room.databaseBuilder(context.getApplicationContext(), DB.class, "ixvarex.db");
                    // If the schema version has no migration, the tables are dropped and rebuilt,
                    // so stored notifications are lost rather than the open failing.
                    builder.fallbackToDestructiveMigration();
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }
}
