/*
 * One lab in a test-list search result (TestListResponse.data), with name, image, accreditations,
 * total price, commission and the per-test breakdown in test_list, all read by Gson.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One lab offering the searched tests, with its price for all of them.
 */
public class Datum implements Serializable {
    @Expose
    @SerializedName("lab_id")
    private int labId;
    @Expose
    @SerializedName("lab_name")
    private String labName;
    @Expose
    @SerializedName("lab_image")
    private String labImage;
    /**
     * A single String, not a list; any splitting is left to callers.
     */
    @Expose
    @SerializedName("lab_accreditations")
    private String labAccreditations;
    /**
     * Taken as sent and not summed from the TestList prices, so the two can differ.
     */
    @Expose
    @SerializedName("total_price")
    private double totalPrice;
    /**
     * As in Package, commission is text and commission_amount is a number.
     */
    @Expose
    @SerializedName("commission")
    private String commission;
    @Expose
    @SerializedName("commission_amount")
    private double commissionAmount;
    @Expose
    @SerializedName("test_list")
    private List<TestList> testList;

    public int getLabId() {
        return this.labId;
    }

    public String getLabName() {
        return this.labName;
    }

    public String getLabImage() {
        return this.labImage;
    }

    public String getLabAccreditations() {
        return this.labAccreditations;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public String getCommission() {
        return this.commission;
    }

    public double getCommission_amount() {
        return this.commissionAmount;
    }

    public List<TestList> getTestList() {
        return this.testList;
    }
}
