package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recent message entry. Every field, including message_id and time, is a raw string; nothing
 * here parses or checks a value.
 */
public class RecentMessageModel {
    @Expose
    @SerializedName("body")
    private String body;
    @Expose
    @SerializedName("community_thread_id")
    private String communityThreadId;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Held as a String, so callers must compare text. Gson's string reading turns a JSON true or 1
     * into "true" or "1".
     */
    @Expose
    @SerializedName("is_doctor")
    private String isDoctor;
    @Expose
    @SerializedName("message_id")
    private String messageId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("time")
    private String time;

    public String getBody() {
        return this.body;
    }

    public String getCommunity_thread_id() {
        return this.communityThreadId;
    }

    public String getImage_url() {
        return this.imageUrl;
    }

    public String getIs_doctor() {
        return this.isDoctor;
    }

    public String getMessage_id() {
        return this.messageId;
    }

    public String getName() {
        return this.name;
    }

    public String getTime() {
        return this.time;
    }

    public void setBody(String str) {
        this.body = str;
    }

    public void setCommunity_thread_id(String str) {
        this.communityThreadId = str;
    }

    public void setImage_url(String str) {
        this.imageUrl = str;
    }

    public void setIs_doctor(String str) {
        this.isDoctor = str;
    }

    public void setMessage_id(String str) {
        this.messageId = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setTime(String str) {
        this.time = str;
    }
}
