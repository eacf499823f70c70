/*
 * Describes one notification entry as Gson maps it from JSON keys. Each getter and setter passes
 * its field through with no conversion. The class implements Serializable, so an entry can be
 * written with Java object serialization, for example as an Intent extra.
 */
package com.ixvarex.myupchardoctor.api.Model.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationModel implements Serializable {


    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stored as an int. Gson rejects a JSON number outside the 32-bit range instead of truncating
     * it, and a missing key leaves 0.
     */
    @SerializedName("create_time")
    @Expose
    private int create_time;

    @SerializedName("identifier")
    @Expose
    private String identifier;

    /**
     * Kept as an int flag rather than a boolean, so the JSON is expected to carry a number here.
     * An absent key reads as 0.
     */
    @SerializedName("is_read")
    @Expose
    private int is_read;

    /**
     * Defaults to an empty string, so a missing "title" key does not leave null. An explicit JSON
     * null or setTitle(null) still replaces it.
     */
    @SerializedName("title")
    @Expose
    private String title = "";

    @SerializedName("created_at")
    @Expose
    private String created_at;

    /**
     * Boxed Integer, unlike the other numeric fields, so a missing or null "user_id" yields null
     * rather than 0.
     */
    @SerializedName("user_id")
    @Expose
    private Integer user_id;

    @SerializedName("user_type")
    @Expose
    private String user_type;

    @SerializedName("updated_at")
    @Expose
    private String updated_at;

    /**
     * A missing key leaves 0, the same as every other primitive int in this class.
     */
    @SerializedName("my_patient")
    @Expose
    private int my_patient;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("thread_id")
    @Expose
    private int thread_id;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * May return null, so unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getMy_patient() {
        return my_patient;
    }

    public void setMy_patient(int my_patient) {
        this.my_patient = my_patient;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

}
