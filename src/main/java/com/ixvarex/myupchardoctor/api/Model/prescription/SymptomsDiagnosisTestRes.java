/*
 * Gson-mapped response carrying lists of diseases, symptoms and tests, each as
 * ResponseModelContent, plus a status.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SymptomsDiagnosisTestRes implements Serializable {

    /**
     * The three lists have no initializers, so a key missing from the JSON leaves its list null.
     */
    @Expose
    @SerializedName("disease")
    private List<ResponseModelContent> disease;

    /**
     * Stays 0 when status is absent.
     */
    @Expose
    @SerializedName("status")
    private int status = 0;

    @Expose
    @SerializedName("symptom")
    private List<ResponseModelContent> symptom;

    /**
     * Items match by id only, so merging or de-duplicating these lists compares ids and ignores
     * names.
     */
    @Expose
    @SerializedName("test")
    private List<ResponseModelContent> test;

    public List<ResponseModelContent> getDisease() {
        return disease;
    }

    public int getStatus() {
        return status;
    }

    public List<ResponseModelContent> getSymptom() {
        return symptom;
    }

    public List<ResponseModelContent> getTest() {
        return test;
    }

    public void setDisease(List<ResponseModelContent> disease) {
        this.disease = disease;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSymptom(List<ResponseModelContent> symptom) {
        this.symptom = symptom;
    }

    public void setTest(List<ResponseModelContent> test) {
        this.test = test;
    }
}
