/*
 * Wraps a server reply as a status string, a message and a list of ResponseModelContent items.
 * Through the Throwable constructor it can instead carry an error where no reply arrived.
 */
package com.ixvarex.myupchardoctor.api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseModel implements Serializable {
    /**
     * Set by the Throwable constructor or setThrowable, and stays null for an ordinary parsed
     * reply.
     */
    Throwable throwable = null;
    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * Accepts either a "data" or a "services" key; when neither key is present the initial empty
     * list remains, so getData returns an empty list, not null.
     */
    @Expose
    @SerializedName(value = "data", alternate = {"services"})
    private List<ResponseModelContent> data = new ArrayList<>();

    public ResponseModel() {
    }

    @Expose
    @SerializedName(value = "message")
    private String message;

    public List<ResponseModelContent> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setData(String data) {
        this.status = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setData(List<ResponseModelContent> data) {
        this.data = data;
    }

    /**
     * Leaves status and message null and data empty, so a non-null getThrowable is what marks this
     * case.
     */
    public ResponseModel(Throwable e) {
        this.throwable = e;
    }
}
