/*
 * Wraps a locality lookup reply: a status, a message, and a list of Locality entries that Gson
 * reads from the clinic_locality key; the accessors only read or write the fields.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLocalityModel implements Serializable {
    /**
     * The empty starting list means a reply that lacks clinic_locality still gives callers a list
     * they can iterate without a null check.
     */
    @Expose
    @SerializedName("clinic_locality")
    private List<Locality> clinicLocality = new ArrayList();
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;

    public List<Locality> getClinic_locality() {
        return this.clinicLocality;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public void setClinic_locality(List<Locality> clinicLocality) {
        this.clinicLocality = clinicLocality;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
