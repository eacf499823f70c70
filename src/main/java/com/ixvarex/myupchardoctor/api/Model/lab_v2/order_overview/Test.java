/*
 * One line item of an order (Data.tests), with test id, name, price, status and its color code,
 * commission text and earnings, read by Gson.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Test implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Kept as the string sent; turning it into a color is left to the screen.
     */
    @Expose
    @SerializedName("status_color_code")
    private String statusColorCode;
    /**
     * commission is text and earnings is a number; this class does not derive one from the other.
     */
    @Expose
    @SerializedName("commission")
    private String commission;
    @Expose
    @SerializedName("earnings")
    private double earnings;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public double getPrice() {
        return this.price;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStatus_color_code() {
        return this.statusColorCode;
    }

    public String getCommission() {
        return this.commission;
    }

    public double getEarnings() {
        return this.earnings;
    }
}
