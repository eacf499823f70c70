/*
 * Holds two counts, total and approved, parsed by Gson from JSON; both default to 0 when their
 * keys are absent, and nothing here keeps approved at or below total.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerModel {
    @Expose
    @SerializedName("total")
    private int total = 0;

    @Expose
    @SerializedName("approved")
    private int approved = 0;

    public int getApproved() {
        return this.approved;
    }

    public int getTotal() {
        return this.total;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
