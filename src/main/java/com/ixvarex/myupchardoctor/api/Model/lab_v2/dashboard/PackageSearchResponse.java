/*
 * Package search response with a status code and the matching Package entries; unlike
 * LabDataResponse it has no message key.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PackageSearchResponse implements Serializable {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Null if the key is missing; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("data")
    private List<Package> data;

    public int getStatus() {
        return this.status;
    }

    public List<Package> getData() {
        return this.data;
    }
}
