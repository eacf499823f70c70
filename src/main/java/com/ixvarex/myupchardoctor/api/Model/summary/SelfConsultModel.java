/*
 * Holds invoice counts and amounts split into paid, unpaid, cash and online figures, each an int
 * set by Gson from the JSON key of the same name and left at 0 when absent. Getters and setters
 * only read and replace single fields; no total is computed or checked here.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelfConsultModel {
    /**
     * Totals are taken as sent rather than summed from the parts, so total_count need not equal
     * paid_count plus unpaid_count unless the server makes it so.
     */
    @Expose
    @SerializedName("total_count")
    private int total_count = 0;

    /**
     * Amounts are ints, so a JSON value with a fractional part makes Gson fail with an exception
     * rather than round it.
     */
    @Expose
    @SerializedName("total_amount")
    private int total_amount = 0;

    @Expose
    @SerializedName("paid_count")
    private int paid_count = 0;

    @Expose
    @SerializedName("paid_amount")
    private int paid_amount = 0;

    @Expose
    @SerializedName("unpaid_amount")
    private int unpaid_amount = 0;

    @Expose
    @SerializedName("unpaid_count")
    private int unpaid_count = 0;

    /**
     * The cash and online pairs are separate fields from the paid pair; nothing here ensures they
     * add up to paid_count and paid_amount.
     */
    @Expose
    @SerializedName("paid_cash_count")
    private int paid_cash_count = 0;

    @Expose
    @SerializedName("paid_cash_amount")
    private int paid_cash_amount = 0;

    @Expose
    @SerializedName("paid_online_count")
    private int paid_online_count = 0;

    @Expose
    @SerializedName("paid_online_amount")
    private int paid_online_amount = 0;

    public int getPaid_amount() {
        return this.paid_amount;
    }

    public int getPaid_cash_amount() {
        return this.paid_cash_amount;
    }

    public int getPaid_cash_count() {
        return this.paid_cash_count;
    }

    public int getPaid_count() {
        return this.paid_count;
    }

    public int getPaid_online_amount() {
        return this.paid_online_amount;
    }

    public int getPaid_online_count() {
        return this.paid_online_count;
    }

    public int getTotal_amount() {
        return this.total_amount;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public int getUnpaid_amount() {
        return this.unpaid_amount;
    }

    public int getUnpaid_count() {
        return this.unpaid_count;
    }

    /**
     * Setting one field never updates related ones, so after changing a paid figure the totals
     * keep their old values.
     */
    public void setPaid_amount(int paid_amount) {
        this.paid_amount = paid_amount;
    }

    public void setPaid_cash_amount(int paid_cash_amount) {
        this.paid_cash_amount = paid_cash_amount;
    }

    public void setPaid_cash_count(int paid_cash_count) {
        this.paid_cash_count = paid_cash_count;
    }

    public void setPaid_count(int paid_count) {
        this.paid_count = paid_count;
    }

    public void setPaid_online_amount(int paid_online_amount) {
        this.paid_online_amount = paid_online_amount;
    }

    public void setPaid_online_count(int paid_online_count) {
        this.paid_online_count = paid_online_count;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setUnpaid_amount(int unpaid_amount) {
        this.unpaid_amount = unpaid_amount;
    }

    public void setUnpaid_count(int unpaid_count) {
        this.unpaid_count = unpaid_count;
    }
}
