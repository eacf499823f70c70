/*
 * Models the reply to posting an article or video: a String status and message, plus a nested
 * "data" object carrying the new item's id.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostArticleOrVideoResponseModel {

    /**
     * A String here, unlike the int status in NotificationListResponse, so compare it with equals
     * rather than as a number. It is null when absent.
     */
    @SerializedName("status")
    @Expose
    private String status = null;

    @SerializedName("message")
    @Expose
    private String message = null;

    /**
     * Null until parsed, and it stays null if the reply has no "data" object, so
     * getData().getObject_id() needs a null check first.
     */
    @SerializedName("data")
    @Expose
    private ArticleOrVideoIDResponseModel data = null;

    public PostArticleOrVideoResponseModel() {

    }

    public ArticleOrVideoIDResponseModel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(ArticleOrVideoIDResponseModel data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
