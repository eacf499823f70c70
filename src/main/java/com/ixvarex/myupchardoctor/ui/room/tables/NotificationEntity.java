package com.ixvarex.myupchardoctor.ui.room.tables;

/**
 * One row of notification_flow (see DB_Impl for the table and NotificationDaoImpl for the column
 * mapping).
 */
public class NotificationEntity {
    public int id;
    public int userId;
    public String title;
    public int targetId;
    public int myPatient;
    public String message;
    public String identifier;
    public String videoUrl;
    public String createdAt;
    public String createdDate;
    public String updatedAt;
    public int isRead;
    public String image;
}
