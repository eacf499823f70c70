/*
 * Pairs the total counts of TotalSummaryModel with the month breakdown of MonthSummaryModel under
 * the JSON keys total and month; both are null until Gson finds those keys, so callers check
 * before reading further.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryModel {
    @Expose
    @SerializedName("total")
    private TotalSummaryModel total = null;

    @Expose
    @SerializedName("month")
    private MonthSummaryModel month = null;

    public MonthSummaryModel getMonth() {
        return this.month;
    }

    public TotalSummaryModel getTotal() {
        return this.total;
    }

    public void setMonth(MonthSummaryModel month) {
        this.month = month;
    }

    public void setTotal(TotalSummaryModel total) {
        this.total = total;
    }
}
