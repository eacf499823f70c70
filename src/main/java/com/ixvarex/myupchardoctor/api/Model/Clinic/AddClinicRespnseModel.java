/*
 * Holds the reply to a clinic-creation request as Gson reads it from JSON: the new clinic's id,
 * name and address, plus a status code and a message. Each field maps to a snake_case JSON key
 * through @SerializedName, and each getter and setter only reads or writes its field.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddClinicRespnseModel implements Serializable {
    @Expose
    @SerializedName("clinic_address")
    private String clinicAddress;
    @Expose
    @SerializedName("clinic_id")
    private int clinicId;
    @Expose
    @SerializedName("clinic_name")
    private String clinicName;
    /**
     * The explicit null and 0 match Java's defaults, so a reply without message or status reads
     * back as null and 0.
     */
    @Expose
    @SerializedName("message")
    private String message = null;
    @Expose
    @SerializedName("status")
    private int status = 0;

    public String getClinic_address() {
        return this.clinicAddress;
    }

    public int getClinic_id() {
        return this.clinicId;
    }

    public String getClinic_name() {
        return this.clinicName;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public void setClinic_address(String clinic_address) {
        this.clinicAddress = clinic_address;
    }

    public void setClinic_id(int clinic_id) {
        this.clinicId = clinic_id;
    }

    public void setClinic_name(String clinic_name) {
        this.clinicName = clinic_name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
