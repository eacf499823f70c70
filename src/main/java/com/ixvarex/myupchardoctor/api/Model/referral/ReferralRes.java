/*
 * Holds the text and figures for a referral screen as ten strings mapped by Gson from camelCase
 * JSON keys: titles, referral text and link, a refer code, email subject and body, payment and
 * terms text, and counts of activated doctors and earnings. Each getter returns its field as is
 * and each setter replaces it, with no checks or links between fields.
 */
package com.ixvarex.myupchardoctor.api.Model.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralRes {
    public String getEmailContent() {
        return emailContent;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * Returned as sent; no formatting or case change is applied.
     */
    public String getReferCode() {
        return referCode;
    }

    public String getReferralText() {
        return referralText;
    }

    public String getReferralURL() {
        return referralURL;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getTncText() {
        return tncText;
    }

    /**
     * Even this count is a string, so numeric use needs parsing, and a missing key yields null
     * rather than zero.
     */
    public String getTotalActivatedDoctor() {
        return totalActivatedDoctor;
    }

    public String getTotalEarn() {
        return totalEarn;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public void setReferralText(String referralText) {
        this.referralText = referralText;
    }

    public void setReferralURL(String referralURL) {
        this.referralURL = referralURL;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public void setTncText(String tncText) {
        this.tncText = tncText;
    }

    public void setTotalActivatedDoctor(String totalActivatedDoctor) {
        this.totalActivatedDoctor = totalActivatedDoctor;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    /**
     * Fields carry no initializers, so any key absent from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("emailContent")
    private String emailContent;


    @Expose
    @SerializedName("emailTitle")
    private String emailTitle;


    @Expose
    @SerializedName("paymentInfo")
    private String paymentInfo;


    @Expose
    @SerializedName("referCode")
    private String referCode;


    @Expose
    @SerializedName("referralText")
    private String referralText;


    /**
     * The link is kept as plain text; nothing here builds or checks it.
     */
    @Expose
    @SerializedName("referralURL")
    private String referralURL;


    @Expose
    @SerializedName("screenTitle")
    private String screenTitle;


    @Expose
    @SerializedName("tncText")
    private String tncText;


    @Expose
    @SerializedName("totalActivatedDoctor")
    private String totalActivatedDoctor;


    @Expose
    @SerializedName("totalEarn")
    private String totalEarn;
}
