/*
 * Gson-mapped response listing report files (Reports) with a message, a status and a page count;
 * it is Serializable so it can be handed over whole.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLabReportsModel implements Serializable{

    @Expose
    @SerializedName("message")
    private String message = null;

    /**
     * Empty by default, so a response without reports yields an empty list.
     */
    @Expose
    @SerializedName("reports")
    private List<Reports> reports = new ArrayList<>();

    /**
     * Status is a String here, unlike the int status in the other response models, so comparisons
     * must be done on text.
     */
    @Expose
    @SerializedName("status")
    private String status = null;

    /**
     * Stays 0 when the response has no total_pages.
     */
    @Expose
    @SerializedName("total_pages")
    private int total_pages = 0;

    public String getMessage() {
        return message;
    }

    public List<Reports> getReports() {
        return reports;
    }

    public String getStatus() {
        return status;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReports(List<Reports> reports) {
        this.reports = reports;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
