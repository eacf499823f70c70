/*
 * Carries one medicine-recommendation reply from JSON: a status code, two message strings, a log
 * id and the recommended drugs, all kept in public fields that callers read and write directly.
 */
package com.ixvarex.myupchardoctor.api.Model.medicine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugModel;

import java.util.ArrayList;
import java.util.List;

public class MedicineRecommendation {
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("message_for_doctor")
    @Expose
    public String message_for_doctor;
    @SerializedName("recommended_medicine_log_id")
    @Expose
    public int recommended_medicine_log_id;
    /**
     * The JSON key data fills this list; it starts empty, but an explicit null in the JSON
     * replaces it with null.
     */
    @SerializedName("data")
    @Expose
    public List<DrugModel> drugs = new ArrayList<>();

}
