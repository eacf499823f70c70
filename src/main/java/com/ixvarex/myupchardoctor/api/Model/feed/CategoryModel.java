package com.ixvarex.myupchardoctor.api.Model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryModel {

    public int getId() {
        return id;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws a NullPointerException on
     * unboxing.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name = null;

    @SerializedName("parent_id")
    @Expose
    private Integer parentId = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Turns a missing parent into 0, so callers cannot tell a null parent from an explicit parent
     * id of 0.
     */
    public int getParent_id() {
        return parentId == null ? 0 : parentId;
    }

    public void setParent_id(Integer parentId) {
        this.parentId = parentId;
    }
}
