/*
 * Wraps a clinic-list reply: a status code, a message, and a list of GetClinicList items that Gson
 * reads from the clinics_list key; the accessors only read or write the fields.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetClinicListModel implements Serializable {
    /**
     * Starts as an empty ArrayList, so a reply without clinics_list gives an empty list, not null.
     */
    @Expose
    @SerializedName("clinics_list")
    private List<GetClinicList> clinicsList = new ArrayList();
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;

    public List<GetClinicList> getClinics_list() {
        return this.clinicsList;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public void setClinics_list(List<GetClinicList> clinicsList) {
        this.clinicsList = clinicsList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
