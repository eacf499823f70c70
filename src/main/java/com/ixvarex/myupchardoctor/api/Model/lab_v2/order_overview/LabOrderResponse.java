/*
 * Common wrapper for order responses, holding an int status, two message keys and the order Data.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Shared by lab_order_overview, order_details, my_lab_orders and create_order.
 */
public class LabOrderResponse implements Serializable {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * msg and message are separate keys; a response that sends only one leaves the other null, so
     * callers read whichever is set.
     */
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return this.status;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getMessage() {
        return this.message;
    }

    public Data getData() {
        return this.data;
    }
}
