/*
 * Order body that holds its Test items (tests) and MyLabOrder rows (patient_order_list) in one
 * object, which Gson fills from whatever keys a response carries. Keys a response leaves out stay
 * null, or 0 for the amounts, so readers must know which response produced the object before
 * trusting a field.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Order overview or details; my_lab_orders fills patient_order_list. check_telephone
 * (PatientRes.data) fills the patient fields name to landmark and pickup_address.
 */
public class Data implements Serializable {
    /**
     * Line items of one order; each Test carries its own price and earnings.
     */
    @Expose
    @SerializedName("tests")
    private List<Test> tests;
    @Expose
    @SerializedName("lab_name")
    private String labName;
    /**
     * The four amounts are kept as sent and none is computed here; for example, sub_total is not
     * checked against the sum of the Test prices.
     */
    @Expose
    @SerializedName("print_report_price")
    private double printReportPrice;
    @Expose
    @SerializedName("sub_total")
    private double subTotal;
    @Expose
    @SerializedName("earnings")
    private double earnings;
    @Expose
    @SerializedName("payable_amount")
    private double payableAmount;
    /**
     * patient_name and the name key below are separate; a response that sends one leaves the other
     * null.
     */
    @Expose
    @SerializedName("patient_name")
    private String patientName;
    @Expose
    @SerializedName("payment_mode")
    private String paymentMode;
    /**
     * Date and time stay unparsed strings in whatever format the server sends.
     */
    @Expose
    @SerializedName("pickup_date")
    private String pickupDate;
    @Expose
    @SerializedName("pickup_time")
    private String pickupTime;
    @Expose
    @SerializedName("pickup_address")
    private String pickupAddress;
    @Expose
    @SerializedName("report_url")
    private String reportUrl;
    @Expose
    @SerializedName("patient_order_list")
    private List<MyLabOrder> patientOrderList;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("sex")
    private String sex;
    /**
     * age and pincode are Strings, so leading zeros and non-digit text pass through unchanged.
     */
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("locality")
    private String locality;
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("landmark")
    private String landmark;

    public List<Test> getTests() {
        return this.tests;
    }

    public String getLabName() {
        return this.labName;
    }

    public double getPrintReportPrice() {
        return this.printReportPrice;
    }

    public double getSub_total() {
        return this.subTotal;
    }

    public double getEarnings() {
        return this.earnings;
    }

    public double getPayable_amount() {
        return this.payableAmount;
    }

    public String getPatient_name() {
        return this.patientName;
    }

    public String getPayment_mode() {
        return this.paymentMode;
    }

    public String getPickup_date() {
        return this.pickupDate;
    }

    public String getPickup_time() {
        return this.pickupTime;
    }

    public String getPickup_address() {
        return this.pickupAddress;
    }

    public String getReport_url() {
        return this.reportUrl;
    }

    public List<MyLabOrder> getPatient_order_list() {
        return this.patientOrderList;
    }

    public String getName() {
        return this.name;
    }

    public String getSex() {
        return this.sex;
    }

    public String getAge() {
        return this.age;
    }

    public String getLocality() {
        return this.locality;
    }

    public String getPincode() {
        return this.pincode;
    }

    public String getLandmark() {
        return this.landmark;
    }
}
