/*
 * Wraps the invoice detail response in a status code and a data object. Because data starts as an
 * empty MyInvoiceDetailModel, a reply without the data key still allows chained calls such as
 * getData().getInvoice().
 */
package com.ixvarex.myupchardoctor.api.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyInvoiceDetailResponseModel {

    @SerializedName("data")
    @Expose
    private MyInvoiceDetailModel data = new MyInvoiceDetailModel();

    @SerializedName("status")
    @Expose
    private int status = 0;

    public MyInvoiceDetailModel getData() {
        return data;
    }

    public void setData(MyInvoiceDetailModel data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
