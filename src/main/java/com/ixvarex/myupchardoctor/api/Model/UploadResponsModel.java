/*
 * Gson model of an upload reply, giving the stored media's URL, type, numeric id and name.
 */
package com.ixvarex.myupchardoctor.api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponsModel {

    @Expose
    @SerializedName(value = "media_url")
    private String mediaUrl;

    @Expose
    @SerializedName(value = "media_type")
    private String mediaType;

    /**
     * A long primitive, so a reply without "media_id" reads as 0.
     */
    @Expose
    @SerializedName(value = "media_id")
    private long mediaId;

    @Expose
    @SerializedName(value = "media_name")
    private String mediaName;

    public UploadResponsModel() {
    }


    public long getMedia_id() {
        return mediaId;
    }

    /**
     * Sets the media name; the other fields have no setter and get their values from parsing.
     */
    public void setMedia_name(String url) {
        this.mediaName = url;
    }

    public String getMedia_name() {
        return mediaName;
    }


    public String getMedia_type() {
        return mediaType;
    }


    public String getMedia_url() {
        return this.mediaUrl;
    }


}
