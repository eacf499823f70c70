/*
 * One uploaded report as mapped by Gson: its id, a creation time, the media asset id and URL, the
 * content type and a display name. GetLabReportsModel holds a list of these.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reports {

    /**
     * Raw string from the JSON; it is not parsed into a date here.
     */
    @Expose
    @SerializedName("created_at")
    private String created_at = null;

    @Expose
    @SerializedName("id")
    private int id = 0;

    /**
     * A long, while id is an int; both default to 0, the same value a missing key leaves.
     */
    @Expose
    @SerializedName("media_asset_id")
    private long media_asset_id = 0;

    /**
     * Null when the key is absent, so guard before loading the URL.
     */
    @Expose
    @SerializedName("media_asset_url")
    private String media_asset_url = null;

    /**
     * The content type text as sent; nothing here checks or normalizes it.
     */
    @Expose
    @SerializedName("media_content_type")
    private String media_content_type = null;

    @Expose
    @SerializedName("name")
    private String name = null;

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public long getMedia_asset_id() {
        return media_asset_id;
    }

    public String getMedia_asset_url() {
        return media_asset_url;
    }

    public String getMedia_content_type() {
        return media_content_type;
    }

    public String getName() {
        return name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMedia_asset_id(long media_asset_id) {
        this.media_asset_id = media_asset_id;
    }

    public void setMedia_asset_url(String media_asset_url) {
        this.media_asset_url = media_asset_url;
    }

    public void setMedia_content_type(String media_content_type) {
        this.media_content_type = media_content_type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
