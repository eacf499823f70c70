/*
 * Holds one award as Gson reads it from JSON: a title, the awarding body, the year received and a
 * status code. The annotations map snake_case keys such as awarded_by onto the fields, and
 * Serializable lets an award travel in Java-serialized form. Status has a getter but no setter.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Award implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("awarded_by")
    @Expose
    private String awardedBy;
    @SerializedName("received_year")
    @Expose
    private String receivedYear;
    @SerializedName("status")
    @Expose
    private int status;

    public String getAwardedBy() {
        return awardedBy;
    }

    public String getReceivedYear() {
        return receivedYear;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAwardedBy(String awardedBy) {
        this.awardedBy = awardedBy;
    }

    public void setReceivedYear(String receivedYear) {
        this.receivedYear = receivedYear;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
