/*
 * Dashboard body that Gson fills from three keys: a list-type label, a WrittenTest list and a
 * Category list.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard body. list_type "suggested" titles the written tests as suggestions.
 */
public class Data implements Serializable {
    @Expose
    @SerializedName("list_type")
    private String listType;
    @Expose
    @SerializedName("written_tests")
    private List<WrittenTest> writtenTests;
    @Expose
    @SerializedName("categories")
    private List<Category> categories;

    public String getList_type() {
        return this.listType;
    }

    /**
     * Null, not empty, when the key is absent.
     */
    public List<WrittenTest> getWritten_tests() {
        return this.writtenTests;
    }

    public List<Category> getCategories() {
        return this.categories;
    }
}
