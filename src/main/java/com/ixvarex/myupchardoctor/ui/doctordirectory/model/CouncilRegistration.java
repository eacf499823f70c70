/*
 * Holds one medical council registration as Gson reads it from JSON: the council name,
 * registration number, registration and expiry years, a medical image URL and a status code. The
 * years are kept as strings, so CouncilRegistrationAdapter shows them exactly as received.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouncilRegistration implements Serializable {

    @SerializedName("council_name")
    @Expose
    private String councilName;
    @SerializedName("reg_no")
    @Expose
    private String regNo;
    @SerializedName("reg_year")
    @Expose
    private String regYear;
    @SerializedName("expiry_year")
    @Expose
    private String expiryYear;
    /**
     * CouncilRegistrationAdapter shows this image only when the value is non-empty and differs
     * from a configured certificate URL string.
     */
    @SerializedName("medical_image")
    @Expose
    private String medicalImage;
    /**
     * Has no setter, so callers only read it.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public String getCouncilName() {
        return councilName;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getMedicalImage() {
        return medicalImage;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getRegYear() {
        return regYear;
    }

    public int getStatus() {
        return status;
    }

    public void setCouncilName(String councilName) {
        this.councilName = councilName;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setMedicalImage(String medicalImage) {
        this.medicalImage = medicalImage;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setRegYear(String regYear) {
        this.regYear = regYear;
    }
}
