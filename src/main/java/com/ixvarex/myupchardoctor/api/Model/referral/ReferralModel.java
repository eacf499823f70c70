/*
 * Holds one referral entry, the doctor name, the amount earned and the referral date, each kept as
 * the raw JSON string.
 */
package com.ixvarex.myupchardoctor.api.Model.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralModel {
    @Expose
    @SerializedName("doctor_name")
    private String doctor_name;

    /**
     * The amount stays a string, so sums or comparisons need the caller to parse it first.
     */
    @Expose
    @SerializedName("amount_earned")
    private String amount_earned;

    public String getAmount_earned() {
        return amount_earned;
    }

    public String getDate_of_referral() {
        return date_of_referral;
    }

    /**
     * The date is stored unparsed; its format depends wholly on the server response.
     */
    @Expose

    @SerializedName("date_of_referral")
    private String date_of_referral;

    public String getDoctor_name() {
        return this.doctor_name;
    }

    public void setAmount_earned(String amount_earned) {
        this.amount_earned = amount_earned;
    }

    public void setDate_of_referral(String date_of_referral) {
        this.date_of_referral = date_of_referral;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }
}
