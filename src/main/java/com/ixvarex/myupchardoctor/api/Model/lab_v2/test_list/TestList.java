/*
 * One test inside a lab's result (Datum.test_list), with id, name and price mapped from test_id,
 * test_name and test_price.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestList implements Serializable {
    @Expose
    @SerializedName("test_id")
    private int testId;
    @Expose
    @SerializedName("test_name")
    private String testName;
    /**
     * Price for this test alone; a missing key reads as 0.0.
     */
    @Expose
    @SerializedName("test_price")
    private double testPrice;

    public int getTestId() {
        return this.testId;
    }

    public String getTestName() {
        return this.testName;
    }

    public double getTestPrice() {
        return this.testPrice;
    }
}
