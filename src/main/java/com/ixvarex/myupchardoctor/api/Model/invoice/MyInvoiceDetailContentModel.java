/*
 * Holds one line of an invoice breakdown: for a time and a post type, how many posts there were
 * and the revenue they earned. MyInvoiceDetailModel keeps a list of these next to the invoice
 * summary. Counts and revenue default to 0 and the strings to null when keys are absent.
 */
package com.ixvarex.myupchardoctor.api.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyInvoiceDetailContentModel {

    @SerializedName("time")
    @Expose
    private String time = null;

    @SerializedName("post_count")
    @Expose
    private int postCount = 0;

    @SerializedName("post_type")
    @Expose
    private String postType = null;

    @SerializedName("revenue")
    @Expose
    private int revenue = 0;

    public int getPost_count() {
        return postCount;
    }

    public String getPost_type() {
        return postType;
    }

    public int getRevenue() {
        return revenue;
    }

    public String getTime() {
        return time;
    }

    public void setPost_count(int postCount) {
        this.postCount = postCount;
    }

    public void setPost_type(String postType) {
        this.postType = postType;
    }

    public void setRevenue(int revenue) {
        this.revenue = revenue;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
