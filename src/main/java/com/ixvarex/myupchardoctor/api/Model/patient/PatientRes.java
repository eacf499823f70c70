/*
 * Gson-mapped response that carries a list of Patient records with a total count, a status code
 * and a message.
 */
package com.ixvarex.myupchardoctor.api.Model.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Data;

import java.io.Serializable;
import java.util.List;

public class PatientRes implements Serializable {
    /**
     * The reverse of Patient.message: written as message, read from message or msg.
     */
    @Expose
    @SerializedName(value="message",alternate={"msg"})
    private String message;

    @Expose
    @SerializedName("status")
    private int status;

    /**
     * Stays 0 when total_results is absent, and nothing here ties it to the size of patients.
     */
    @Expose
    @SerializedName("total_results")
    private int total_results;
    @Expose
    @SerializedName("patients")
    public
    List<Patient> patients;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public List<Patient> getPatients() {
        return patients;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal_results() {
        return total_results;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPatients(List<Patient> patients) {
        this.patients = patients;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal_results(int total_results) {
        this.total_results = total_results;
    }
}
