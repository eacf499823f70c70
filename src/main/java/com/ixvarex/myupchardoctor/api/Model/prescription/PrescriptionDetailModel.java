/*
 * One prescription, or one test entry as used in PatientHistoryResponseModel, as mapped by Gson:
 * the doctor, an id, a creation time and the document URL.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrescriptionDetailModel {

    @Expose
    @SerializedName("doctor")
    private String doctor = null;

    /**
     * Primitive int, so a missing prescription_id reads as 0.
     */
    @Expose
    @SerializedName("prescription_id")
    private int prescription_id = 0;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("created_on")
    private String created_on = null;

    @Expose
    @SerializedName("prescription_url")
    private String prescription_url = null;

    public String getCreated_on() {
        return created_on;
    }

    public String getDoctor() {
        return doctor;
    }

    public int getPrescription_id() {
        return prescription_id;
    }

    public String getPrescription_url() {
        return prescription_url;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setPrescription_id(int prescription_id) {
        this.prescription_id = prescription_id;
    }

    public void setPrescription_url(String prescription_url) {
        this.prescription_url = prescription_url;
    }
}
