/*
 * Wraps a category list response: a status code and the list of categories under the data key.
 * Both start with defaults, an empty list and 0, and keep them when the response lacks those keys.
 */
package com.ixvarex.myupchardoctor.api.Model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoriesResponseModel {
    @SerializedName("data")
    @Expose
    private List<CategoryModel> data = new ArrayList<>();
    @SerializedName("status")
    @Expose
    private int status = 0;

    public List<CategoryModel> getData() {
        return data;
    }

    public void setData(List<CategoryModel> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
