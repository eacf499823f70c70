/*
 * Gson-mapped contents of a prescription: free-text comments, a template id, and lists of
 * diseases, symptoms, tests, packages and medicines. RecTemplateDetailResponse nests one of these
 * under prescription_values. Diseases, symptoms and tests share the ResponseModelContent shape of
 * id, name and selection flag.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PrescriptionValues  implements Serializable {
    @Expose
    @SerializedName("comments")
    public String comments;

    /**
     * None of the lists has an initializer, so any array missing from the JSON is null rather than
     * empty; callers must check before iterating.
     */
    @Expose
    @SerializedName("disease_array")
    private ArrayList<ResponseModelContent> disease_array;

    @Expose
    @SerializedName("package_array")
    private ArrayList<PackageDetailsModel.Package> package_array;

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    /**
     * Declared after its accessors and public as well; an absent template_id reads as 0.
     */
    @Expose
    @SerializedName("template_id")
    public int template_id;

    @Expose
    @SerializedName("symptoms_array")
    private ArrayList<ResponseModelContent> symptoms_array;

    /**
     * MedicineClass has no no-argument constructor, so Gson allocates each element without one.
     */
    @Expose
    @SerializedName("medicine_array")
    private ArrayList<MedicineClass> medicine_array;

    public String getComments() {
        return comments;
    }

    public ArrayList<ResponseModelContent> getDisease_array() {
        return disease_array;
    }

    public ArrayList<MedicineClass> getMedicine_array() {
        return medicine_array;
    }

    public ArrayList<PackageDetailsModel.Package> getPackage_array() {
        return package_array;
    }

    public ArrayList<ResponseModelContent> getSymptoms_array() {
        return symptoms_array;
    }

    public ArrayList<ResponseModelContent> getTest_array() {
        return test_array;
    }

    /**
     * Items are ResponseModelContent, whose equals compares only id, so contains or remove on this
     * list match by id.
     */
    @Expose
    @SerializedName("test_array")
    private ArrayList<ResponseModelContent> test_array;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDisease_array(ArrayList<ResponseModelContent> disease_array) {
        this.disease_array = disease_array;
    }

    public void setMedicine_array(ArrayList<MedicineClass> medicine_array) {
        this.medicine_array = medicine_array;
    }

    public void setPackage_array(ArrayList<PackageDetailsModel.Package> package_array) {
        this.package_array = package_array;
    }

    public void setSymptoms_array(ArrayList<ResponseModelContent> symptoms_array) {
        this.symptoms_array = symptoms_array;
    }

    public void setTest_array(ArrayList<ResponseModelContent> test_array) {
        this.test_array = test_array;
    }
}
