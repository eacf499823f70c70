/*
 * Holds one invoice's summary as sent by the server: its id, the revenue, tds and payout amounts,
 * a pan number and two time strings. Nothing is derived here, and payout is stored as received
 * rather than worked out from revenue and tds. MyInvoiceResponseModel lists these, and
 * MyInvoiceDetailModel carries one as the header of a detail view.
 */
package com.ixvarex.myupchardoctor.api.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyInvoiceContentModel {

    @SerializedName("time")
    @Expose
    private String time = null;

    /**
     * The amounts are ints, so only whole-number values fit. Each one stays 0 when its key is
     * missing.
     */
    @SerializedName("revenue")
    @Expose
    private int revenue = 0;

    @SerializedName("tds")
    @Expose
    private int tds = 0;

    @SerializedName("pan_number")
    @Expose
    private String panNumber = null;

    @SerializedName("payout")
    @Expose
    private int payout = 0;

    @SerializedName("invoice_id")
    @Expose
    private int invoiceId = 0;

    @SerializedName("created_at")
    @Expose
    private String createdAt = null;

    public String getCreated_at() {
        return createdAt;
    }

    public int getInvoice_id() {
        return invoiceId;
    }

    public String getPan_number() {
        return panNumber;
    }

    public int getPayout() {
        return payout;
    }

    public int getRevenue() {
        return revenue;
    }

    public int getTds() {
        return tds;
    }

    public String getTime() {
        return time;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setInvoice_id(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setPan_number(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPayout(int payout) {
        this.payout = payout;
    }

    public void setRevenue(int revenue) {
        this.revenue = revenue;
    }

    public void setTds(int tds) {
        this.tds = tds;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
