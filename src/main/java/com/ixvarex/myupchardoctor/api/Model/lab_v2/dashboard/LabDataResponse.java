/*
 * Top-level dashboard response holding a status code, a message and the Data body, all read by
 * Gson.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabDataResponse implements Serializable {
    /**
     * A plain int, so a missing status key reads as 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return this.status;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Null when the response has no data key.
     */
    public Data getData() {
        return this.data;
    }
}
