/*
 * Gson-mapped wrapper around a list of DrugModel entries.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrugListModel {

    /**
     * Starts as an empty list, so a payload without drugs yields an empty list, not null.
     */
    @Expose
    @SerializedName("drugs")
    private List<DrugModel> drugs = new ArrayList();

    public List<DrugModel> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugModel> drugs) {
        this.drugs = drugs;
    }
}
