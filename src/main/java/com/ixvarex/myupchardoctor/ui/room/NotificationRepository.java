/*
 * Wraps NotificationDao for callers. The constructor opens the shared DB, saveNotification maps a
 * NotificationModel to an entity and inserts it on DB.EXECUTOR, and toModel maps an entity back.
 * Reads and trims go straight to the DAO.
 */
package com.ixvarex.myupchardoctor.ui.room;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel;
import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity;

import java.util.List;

public class NotificationRepository {

    private NotificationDao dao;

    public NotificationRepository(Context context) {
        DB db = DB.getDatabase(context);
        dao = db.notificationDao();
    }

    public void saveNotification(NotificationModel model) {
        // Returns at once and the insert runs later on the pool, so a read made right after this
        // call may not see the new row yet.
        DB.EXECUTOR.execute(() -> insertModel(model));
    }

    private void insertModel(NotificationModel model) {
        try {
            // videoUrl, createdDate, isRead, image and id keep the entity's defaults.
            NotificationEntity notification = new NotificationEntity();
            notification.userId = model.getUser_id();
            notification.title = model.getTitle();
            notification.myPatient = model.getMy_patient();
            notification.message = model.getMessage();
            notification.identifier = model.getIdentifier();
            notification.targetId = model.getThread_id();
            notification.createdAt = model.getCreated_at();
            notification.updatedAt = model.getUpdated_at();
            dao.insert(notification);
        } catch (Exception e) {
            // a notification that cannot be stored is skipped
        }
    }

    public NotificationModel toModel(NotificationEntity entity) {
        NotificationModel notificationModel = new NotificationModel();
        // videoUrl, createdDate, isRead and image are not carried into the model.
        notificationModel.setUser_id(entity.userId);
        notificationModel.setTitle(entity.title);
        notificationModel.setThread_id(entity.targetId);
        notificationModel.setMessage(entity.message);
        notificationModel.setIdentifier(entity.identifier);
        notificationModel.setCreated_at(entity.createdAt);
        notificationModel.setUpdated_at(entity.updatedAt);
        notificationModel.setMy_patient(entity.myPatient);
        notificationModel.setId(entity.id);
        return notificationModel;
    }

    public void deleteOldNotifications() {
        // Runs on the calling thread, unlike saveNotification.
        dao.deleteOldNotifications();
    }

    public LiveData<List<NotificationEntity>> getNotifications(String userId) {
        return dao.getNotifications(userId);
    }

}
