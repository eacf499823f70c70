/*
 * Gson-mapped response holding only a list of Patient records under the key patients.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;

import java.util.ArrayList;
import java.util.List;

public class GetPatientResponseModel {

    /**
     * Empty list by default, so an absent patients key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("patients")
    private List<Patient> patients = new ArrayList();

    public List<Patient> getPatients() {
        return patients;
    }

    public void setPatients(List<Patient> patients) {
        this.patients = patients;
    }
}
