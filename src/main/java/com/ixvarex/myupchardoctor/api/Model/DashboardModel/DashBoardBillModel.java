/*
 * Holds the bills block of the dashboard reply: paid and total figures as strings, plus a revenue
 * series of DataCoordinateModel points; DashBoardModel owns it under the bills key.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashBoardBillModel {
    @Expose
    @SerializedName("paid")
    private String paid;
    /**
     * An empty list by default, so charting code can loop over it even when the reply has no
     * revenue key.
     */
    @Expose
    @SerializedName("revenue")
    private List<DataCoordinateModel> revenue = new ArrayList();
    @Expose
    @SerializedName("total")
    private String total;

    public String getPaid() {
        return this.paid;
    }

    public List<DataCoordinateModel> getRevenue() {
        return this.revenue;
    }

    public String getTotal() {
        return this.total;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setRevenue(List<DataCoordinateModel> revenue) {
        this.revenue = revenue;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
