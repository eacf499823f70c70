/*
 * Describes one video item as Gson maps it from JSON: its title, links, like count, views, dates,
 * language and status. The plain getters and setters pass values through unchanged. The class
 * implements Serializable, so Java serialization covers all thirteen fields without the
 * hand-ordered read and write code that ArticleContentModel's Parcelable needs.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoContentModel implements Serializable {

    @SerializedName("object_id")
    @Expose
    private int object_id = 0;

    /**
     * Bound to the plural JSON key "object_types", whereas ArticleContentModel binds its
     * same-named field to "object_type". A payload that uses the singular key leaves this field
     * null.
     */
    @SerializedName("object_types")
    @Expose
    private String object_types = null;

    @SerializedName("object_title")
    @Expose
    private String object_title = null;

    @SerializedName("object_url")
    @Expose
    private String object_url = null;

    /**
     * The like count stays a String while views is an int, so only views is parsed as a number by
     * Gson.
     */
    @SerializedName("object_like_count")
    @Expose
    private String object_like_count = null;

    @SerializedName("object_image_url")
    @Expose
    private String object_image_url = null;

    @SerializedName("object_video_url")
    @Expose
    private String object_video_url = null;

    @SerializedName("object_data")
    @Expose
    private String object_data = null;

    /**
     * object_date and posted_date are separate String fields, both stored exactly as received with
     * no date parsing.
     */
    @SerializedName("object_date")
    @Expose
    private String object_date = null;

    @SerializedName("posted_date")
    @Expose
    private String posted_date = null;

    /**
     * Defaults to 0 when the key is missing, and must fit in a 32-bit int for Gson to accept it.
     */
    @SerializedName("views")
    @Expose
    private int views = 0;

    @SerializedName("status")
    @Expose
    private int status = 0;

    @SerializedName("language")
    @Expose
    private String language = null;

    /**
     * An explicit no-argument constructor. Gson calls it, so the field initializers above apply to
     * any key missing from the JSON.
     */
    public VideoContentModel() {

    }

    public String getLanguage() {
        return language;
    }

    public String getObject_data() {
        return object_data;
    }

    public String getObject_date() {
        return object_date;
    }

    public int getObject_id() {
        return object_id;
    }

    public String getObject_image_url() {
        return object_image_url;
    }

    public String getObject_like_count() {
        return object_like_count;
    }

    public String getObject_title() {
        return object_title;
    }

    public String getObject_types() {
        return object_types;
    }

    public String getObject_url() {
        return object_url;
    }

    public String getObject_video_url() {
        return object_video_url;
    }

    public String getPosted_date() {
        return posted_date;
    }

    public int getStatus() {
        return status;
    }

    public int getViews() {
        return views;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setObject_data(String object_data) {
        this.object_data = object_data;
    }

    public void setObject_date(String object_date) {
        this.object_date = object_date;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public void setObject_image_url(String object_image_url) {
        this.object_image_url = object_image_url;
    }

    public void setObject_like_count(String object_like_count) {
        this.object_like_count = object_like_count;
    }

    public void setObject_title(String object_title) {
        this.object_title = object_title;
    }

    public void setObject_types(String object_types) {
        this.object_types = object_types;
    }

    public void setObject_url(String object_url) {
        this.object_url = object_url;
    }

    public void setObject_video_url(String object_video_url) {
        this.object_video_url = object_video_url;
    }

    public void setPosted_date(String posted_date) {
        this.posted_date = posted_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
