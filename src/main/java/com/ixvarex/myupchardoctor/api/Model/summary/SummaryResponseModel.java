/*
 * Top-level shape of a summary reply: a data object parsed into SummaryModel plus two warning
 * strings read from warning_pan and warning_bank.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryResponseModel {
    @Expose
    @SerializedName("data")
    private SummaryModel data = null;

    /**
     * Both warnings default to null and stay null when their keys are absent, so check them before
     * display.
     */
    @Expose
    @SerializedName("warning_pan")
    private String warning_pan = null;

    @Expose
    @SerializedName("warning_bank")
    private String warning_bank = null;

    public SummaryModel getData() {
        return this.data;
    }

    public String getWarning_bank() {
        return this.warning_bank;
    }

    public String getWarning_pan() {
        return this.warning_pan;
    }

    public void setData(SummaryModel data) {
        this.data = data;
    }

    public void setWarning_bank(String warning_bank) {
        this.warning_bank = warning_bank;
    }

    public void setWarning_pan(String warning_pan) {
        this.warning_pan = warning_pan;
    }
}
