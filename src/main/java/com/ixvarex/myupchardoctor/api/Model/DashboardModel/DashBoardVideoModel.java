/*
 * Holds the videos block of the dashboard reply, shaped like the answers block: approved and total
 * as strings and a revenue series of DataCoordinateModel points, kept under videos in
 * DashBoardModel.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashBoardVideoModel {
    @Expose
    @SerializedName("approved")
    private String approved;
    /**
     * Empty by default, so a reply with no revenue key means zero points.
     */
    @Expose
    @SerializedName("revenue")
    private List<DataCoordinateModel> revenue = new ArrayList();
    @Expose
    @SerializedName("total")
    private String total;

    public String getApproved() {
        return this.approved;
    }

    public List<DataCoordinateModel> getRevenue() {
        return this.revenue;
    }

    public String getTotal() {
        return this.total;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setRevenue(List<DataCoordinateModel> revenue) {
        this.revenue = revenue;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
