/*
 * Pairs an invoice summary with its breakdown lines. Both fields start non-null, as a zero-valued
 * MyInvoiceContentModel and an empty list. A response that omits either key still lets callers
 * read getInvoice() and iterate getInvoiceDetail().
 */
package com.ixvarex.myupchardoctor.api.Model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceDetailModel {


    @SerializedName("invoice_details")
    @Expose
    private List<MyInvoiceDetailContentModel> invoiceDetail = new ArrayList<>();

    @SerializedName("invoice")
    @Expose
    private MyInvoiceContentModel invoice = new MyInvoiceContentModel();

    public MyInvoiceContentModel getInvoice() {
        return invoice;
    }

    public List<MyInvoiceDetailContentModel> getInvoiceDetail() {
        return invoiceDetail;
    }

    public void setInvoice(MyInvoiceContentModel invoice) {
        this.invoice = invoice;
    }

    public void setInvoiceDetail(List<MyInvoiceDetailContentModel> invoiceDetail) {
        this.invoiceDetail = invoiceDetail;
    }
}
