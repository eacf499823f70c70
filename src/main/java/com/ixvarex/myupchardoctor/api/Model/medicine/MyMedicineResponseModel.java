/*
 * Wraps the list of drugs found under the JSON key drugs; the list starts empty, so callers get an
 * empty list rather than null when the key is absent.
 */
package com.ixvarex.myupchardoctor.api.Model.medicine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;

import java.util.ArrayList;
import java.util.List;

public class MyMedicineResponseModel {

    @SerializedName("drugs")
    @Expose
    private List<MedicineClass> drugs = new ArrayList<>();

    public List<MedicineClass> getDrugs() {
        return drugs;
    }

    /**
     * Stores the given list itself, null included.
     */
    public void setDrugs(List<MedicineClass> drugs) {
        this.drugs = drugs;
    }


}
