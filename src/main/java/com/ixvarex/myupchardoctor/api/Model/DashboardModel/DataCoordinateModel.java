/*
 * Represents one point of a dashboard revenue series, a float count paired with a date string; the
 * answers, bills and videos blocks each hold a list of these.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCoordinateModel {
    @Expose
    @SerializedName("count")
    private float count = 0.0f;
    @Expose
    @SerializedName("date")
    private String date = null;

    public float getCount() {
        return this.count;
    }

    public String getDate() {
        return this.date;
    }

    public void setCount(float f) {
        this.count = f;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
