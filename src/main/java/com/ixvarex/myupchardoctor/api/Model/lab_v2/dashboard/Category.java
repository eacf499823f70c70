/*
 * One dashboard category that Gson reads from category_id, name and image; with no setters, its
 * values are fixed after parsing.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @Expose
    @SerializedName("category_id")
    private int categoryId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * image is kept as the string sent; this class does not load it.
     */
    @Expose
    @SerializedName("image")
    private String image;

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }
}
