/*
 * Holds an invoice detail reply: the line items, an overall summary that reuses the list-row type
 * InvoiceIistItemModel, and a status string.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceDetailResponseModel
{
	/**
	 * Starts as null, unlike the list in GetListOfInvoiceModel, so callers must check it when the
	 * reply has no "detail" key.
	 */
	@SerializedName("detail")
	@Expose
	private List<InvoiceDetailModel> detail = null;
	@SerializedName("summary")
	@Expose
	private InvoiceIistItemModel summary = null;
	@SerializedName("status")
	@Expose
	private String status;

	public List<InvoiceDetailModel> getDetail()
	{
		return detail;
	}

	public String getStatus()
	{
		return status;
	}

	public InvoiceIistItemModel getSummary()
	{
		return summary;
	}

	public void setDetail(List<InvoiceDetailModel> detail)
	{
		this.detail = detail;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setSummary(InvoiceIistItemModel summary)
	{
		this.summary = summary;
	}

}
