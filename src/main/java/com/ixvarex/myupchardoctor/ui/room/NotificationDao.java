/*
 * Declares the notification operations: a live list for one user, an insert of a single row, and a
 * trim of old rows.
 */
package com.ixvarex.myupchardoctor.ui.room;

import androidx.lifecycle.LiveData;

import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity;

import java.util.List;

public interface NotificationDao {
    LiveData<List<NotificationEntity>> getNotifications(String userId);

    void insert(NotificationEntity notification);

    // Keeps only the 15 most recent notifications.
    void deleteOldNotifications();

}
