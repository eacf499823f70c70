/*
 * Carries one article item parsed by Gson, and lets it move between Android components as a
 * Parcelable. writeToParcel writes the nine fields in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence; CREATOR connects the two. If the two sequences drift
 * apart, values land in the wrong fields or the reads fail. The public no-argument constructor
 * keeps the declared defaults, so keys missing from the JSON stay 0 or null.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleContentModel implements Parcelable {

    @SerializedName("object_id")
    @Expose
    private int object_id = 0;

    /**
     * The Java field is named object_types but is bound to the singular JSON key "object_type".
     * VideoContentModel binds its field of the same name to the plural key instead.
     */
    @SerializedName("object_type")
    @Expose
    private String object_types = null;

    @SerializedName("object_title")
    @Expose
    private String object_title = null;

    @SerializedName("object_url")
    @Expose
    private String object_url = null;

    /**
     * Kept as a String, so any numeric use of the like count needs parsing by the caller.
     */
    @SerializedName("object_like_count")
    @Expose
    private String object_like_count = null;

    @SerializedName("object_image_url")
    @Expose
    private String object_image_url = null;

    @SerializedName("object_data")
    @Expose
    private String object_data = null;

    @SerializedName("object_date")
    @Expose
    private String object_date = null;

    @SerializedName("status")
    @Expose
    private int status = 0;

    /**
     * Reads one int, seven strings, then one int: id, type, title, url, like count, image url,
     * data, date, status. Adding a field means inserting a matching read here and a matching write
     * in writeToParcel at the same position.
     */
    protected ArticleContentModel(Parcel in) {
        object_id = in.readInt();
        object_types = in.readString();
        object_title = in.readString();
        object_url = in.readString();
        object_like_count = in.readString();
        object_image_url = in.readString();
        object_data = in.readString();
        object_date = in.readString();
        status = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * creates typed arrays when a parcelled array is restored.
     */
    public static final Creator<ArticleContentModel> CREATOR = new Creator<ArticleContentModel>() {
        @Override
        public ArticleContentModel createFromParcel(Parcel in) {
            return new ArticleContentModel(in);
        }

        @Override
        public ArticleContentModel[] newArray(int size) {
            return new ArticleContentModel[size];
        }
    };

    /**
     * Declaring the Parcel constructor removes the implicit default constructor, so this one must
     * exist for new ArticleContentModel() in ArticleDetailResponseModel and for Gson to apply the
     * field initializers.
     */
    public ArticleContentModel() {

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

    public int getStatus() {
        return status;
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

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(object_id);
        parcel.writeString(object_types);
        parcel.writeString(object_title);
        parcel.writeString(object_url);
        parcel.writeString(object_like_count);
        parcel.writeString(object_image_url);
        parcel.writeString(object_data);
        parcel.writeString(object_date);
        parcel.writeInt(status);
    }
}
