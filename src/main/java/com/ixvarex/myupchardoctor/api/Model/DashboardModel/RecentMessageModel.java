/*
 * Describes one recent message as read from JSON: its body, the community thread it belongs to, a
 * message id, the sender's name, image URL and is_doctor flag, and a time. All seven fields are
 * strings, including the ids and the flag, so comparisons or numeric use need parsing first; the
 * accessors only read or write fields.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
     * is_doctor is stored as text, so checking it means comparing strings rather than testing a
     * boolean.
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

    /**
     * Getter names keep the snake_case JSON keys rather than the camelCase field names.
     */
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

    public void setBody(String body) {
        this.body = body;
    }

    public void setCommunity_thread_id(String communityThreadId) {
        this.communityThreadId = communityThreadId;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIs_doctor(String isDoctor) {
        this.isDoctor = isDoctor;
    }

    public void setMessage_id(String messageId) {
        this.messageId = messageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
