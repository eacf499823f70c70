/*
 * Holds the object_id returned for a posted article or video. Here it is read as a String, null
 * when absent, while the content models store object_id as an int.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleOrVideoIDResponseModel {

    @SerializedName("object_id")
    @Expose
    private String object_id = null;

    public ArticleOrVideoIDResponseModel() {

    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
}
