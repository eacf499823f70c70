/*
 * Wraps the invoice list response: a status code and the list of invoice summaries under the data
 * key. The list starts empty and status at 0, and these defaults remain when the reply omits the
 * keys.
 */
package com.ixvarex.myupchardoctor.api.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceResponseModel {

    @SerializedName("data")
    @Expose
    private List<MyInvoiceContentModel> data = new ArrayList<>();

    @SerializedName("status")
    @Expose
    private int status = 0;

    public List<MyInvoiceContentModel> getData() {
        return data;
    }

    public void setData(List<MyInvoiceContentModel> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
