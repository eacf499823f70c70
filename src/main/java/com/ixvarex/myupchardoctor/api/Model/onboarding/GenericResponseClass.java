/*
 * Holds a generic API reply with status, message, online status, prescription id and URL, and a
 * signature flag. It can instead carry a Throwable set through the one-argument constructor, so
 * one type can stand for either a parsed reply or a failure.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenericResponseClass implements Serializable {

    @SerializedName("status")
    @Expose
    private int status=0;
    @SerializedName("message")
    @Expose
    private String message=null;
    @SerializedName("online_status")
    @Expose
    private String onlineStatus=null;
    public boolean isClosed = false ;
    String closeReason="";
    @SerializedName("prescription_id")
    @Expose
    private long prescriptionId;
    @SerializedName("prescription_url")
    @Expose
    private String prescriptionUrl;
    @SerializedName("signature")
    @Expose
    private int signature=0;

    Throwable throwable ;

    public String getClose_reason() {
        return closeReason;
    }

    public String getMessage() {
        return message;
    }

    public String getOnline_status() {
        return onlineStatus;
    }

    public long getPrescription_id() {
        return prescriptionId;
    }

    public String getPrescription_url() {
        return prescriptionUrl;
    }

    public int getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setClose_reason(String closeReason) {
        this.closeReason = closeReason;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnline_status(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPrescription_id(int prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setPrescription_url(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Builds a reply that holds only a failure; every other field keeps its default, such as
     * status 0 and a null message.
     */
    public GenericResponseClass(Throwable throwable) {
        this.throwable = throwable;
    }

    public GenericResponseClass() {
    }
}
