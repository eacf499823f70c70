/*
 * Test-list search response with a status code and one Datum per lab; it has no message key.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestListResponse implements Serializable {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Null if the data key is absent.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public int getStatus() {
        return this.status;
    }

    public List<Datum> getData() {
        return this.data;
    }
}
