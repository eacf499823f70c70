/*
 * Holds one work experience entry read from JSON: the organization, role, start and end dates, and
 * a status code. The dates stay as raw strings with no parsing, and every field except status has
 * a setter.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Experience implements Serializable {

    @SerializedName("org_name")
    @Expose
    private String orgName;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * Has no setter, so callers only read it; Gson assigns it from the status key.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public String getEndDate() {
        return endDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
