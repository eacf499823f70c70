/*
 * Gson-mapped response for a template: a template log id, status, message and the nested
 * PrescriptionValues.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecTemplateDetailResponse implements Serializable {
    /**
     * The fields are public and also have accessors, and both routes reach the same values. The
     * int fields read as 0 when their keys are absent.
     */
    @Expose
    @SerializedName("template_log_id")
    public int template_log_id;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("message")
    public String message;

    public PrescriptionValues getPrescription_values() {
        return prescription_values;
    }

    public void setPrescription_values(PrescriptionValues prescription_values) {
        this.prescription_values = prescription_values;
    }

    /**
     * Null when the response lacks prescription_values, so check it before reading its arrays.
     */
    @Expose
    @SerializedName("prescription_values")
    public PrescriptionValues prescription_values;

    public int getTemplate_log_id() {
        return template_log_id;
    }

    public void setTemplate_log_id(int template_log_id) {
        this.template_log_id = template_log_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
