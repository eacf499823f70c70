/*
 * Holds a total and a live count as ints from JSON, each 0 when absent; it serves both the
 * articles and videos entries of the month summary, and nothing checks that live stays within
 * total.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoSummaryModel {
    @Expose
    @SerializedName("total")
    private int total = 0;

    @Expose
    @SerializedName("live")
    private int live = 0;

    public int getLive() {
        return this.live;
    }

    public int getTotal() {
        return this.total;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
