/*
 * Holds a notification list reply as Gson parses it: the JSON "data" array becomes a list of
 * NotificationModel entries, kept alongside a message string and an int status.
 */
package com.ixvarex.myupchardoctor.api.Model.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationListResponse {

    /**
     * Starts as an empty list, so a reply without a "data" key still gives getData an empty list
     * rather than null. Calling setData(null) leaves it null.
     */
    @SerializedName("data")
    @Expose
    private List<NotificationModel> notifications = new ArrayList<>();
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This is a primitive int, so a missing "status" key leaves it at 0.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public List<NotificationModel> getData() {
        return notifications;
    }

    public void setData(List<NotificationModel> data) {
        this.notifications = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
