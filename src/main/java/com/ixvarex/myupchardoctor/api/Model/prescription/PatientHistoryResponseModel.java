/*
 * Gson-mapped page of a patient's history: notes, prescriptions and tests, plus the total page
 * count.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.note.NoteDetailModel;

import java.util.ArrayList;
import java.util.List;

public class PatientHistoryResponseModel {

    /**
     * Each list starts empty, so a missing key gives an empty list instead of null.
     */
    @Expose
    @SerializedName("notes")
    private List<NoteDetailModel> notes = new ArrayList();

    @Expose
    @SerializedName("prescriptions")
    private List<PrescriptionDetailModel> prescriptions = new ArrayList();

    /**
     * Tests reuse PrescriptionDetailModel, so each test entry carries a doctor, id, date and URL
     * like a prescription. The accessors are named getTest and setTest, although the key is tests.
     */
    @Expose
    @SerializedName("tests")
    private List<PrescriptionDetailModel> tests = new ArrayList();

    /**
     * Stays 0 when total_pages is absent.
     */
    @Expose
    @SerializedName("total_pages")
    private int total_pages = 0;

    public List<NoteDetailModel> getNotes() {
        return notes;
    }

    public List<PrescriptionDetailModel> getPrescriptions() {
        return prescriptions;
    }

    public List<PrescriptionDetailModel> getTest() {
        return tests;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setNotes(List<NoteDetailModel> notes) {
        this.notes = notes;
    }

    public void setPrescriptions(List<PrescriptionDetailModel> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public void setTest(List<PrescriptionDetailModel> test) {
        this.tests = test;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
