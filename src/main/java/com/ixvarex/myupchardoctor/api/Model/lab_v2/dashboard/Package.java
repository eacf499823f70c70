/*
 * One package from a package search (PackageSearchResponse.data), with its ids, name, age group,
 * image, list price, cashback and included test names, all filled by Gson.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * commission is the cashback percentage as text, commission_amount the cashback in rupees.
 */
public class Package implements Serializable {
    @Expose
    @SerializedName("pkg_id")
    private int pkgId;
    /**
     * pkg_id and lab_id are separate keys; a missing one reads as 0.
     */
    @Expose
    @SerializedName("lab_id")
    private int labId;
    @Expose
    @SerializedName("pkg_name")
    private String pkgName;
    @Expose
    @SerializedName("age_group")
    private String ageGroup;
    @Expose
    @SerializedName("pkg_image")
    private String pkgImage;
    @Expose
    @SerializedName("mrp_price")
    private double mrpPrice;
    /**
     * commission is a String while commission_amount is a double, so callers must parse the
     * percentage themselves. The class keeps the two as sent and does not derive one from the
     * other.
     */
    @Expose
    @SerializedName("commission")
    private String commission;
    @Expose
    @SerializedName("commission_amount")
    private double commissionAmount;
    /**
     * Test names only, with no ids; null when the key is absent.
     */
    @Expose
    @SerializedName("tests_included")
    private List<String> testsIncluded;

    public int getPkgId() {
        return this.pkgId;
    }

    public int getLabId() {
        return this.labId;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getAgeGroup() {
        return this.ageGroup;
    }

    public String getPkgImage() {
        return this.pkgImage;
    }

    public double getMrpPrice() {
        return this.mrpPrice;
    }

    public String getCommission() {
        return this.commission;
    }

    public double getCommission_amount() {
        return this.commissionAmount;
    }

    public List<String> getTestsIncluded() {
        return this.testsIncluded;
    }
}
