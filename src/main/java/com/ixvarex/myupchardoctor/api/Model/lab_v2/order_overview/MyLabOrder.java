/*
 * One row of the order list (Data.patient_order_list), with order id, patient name and image,
 * status text, booking date and report link, read by Gson.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyLabOrder implements Serializable {
    @Expose
    @SerializedName("order_id")
    private int orderId;
    @Expose
    @SerializedName("patient_name")
    private String patientName;
    /**
     * Status here is text, unlike the int status of the response wrappers.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("booking_date")
    private String bookingDate;
    /**
     * Null when the key is absent, so callers check it before opening a report.
     */
    @Expose
    @SerializedName("report_url")
    private String reportUrl;
    @Expose
    @SerializedName("patient_img")
    private String patientImg;

    public int getOrder_id() {
        return this.orderId;
    }

    public String getPatient_name() {
        return this.patientName;
    }

    public String getStatus() {
        return this.status;
    }

    public String getBooking_date() {
        return this.bookingDate;
    }

    public String getReport_url() {
        return this.reportUrl;
    }

    public String getPatient_img() {
        return this.patientImg;
    }
}
