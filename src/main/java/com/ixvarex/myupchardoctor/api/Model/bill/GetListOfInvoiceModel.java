/*
 * Holds one page of invoice summaries from a paged list reply, with a status string and the total
 * page count.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetListOfInvoiceModel
{

	/**
	 * Starts as an empty list, so getData returns an empty list rather than null when the reply
	 * has no "data" key.
	 */
	@SerializedName("data")
	@Expose
	private List<InvoiceIistItemModel> data = new ArrayList<InvoiceIistItemModel>();
	@SerializedName("status")
	@Expose
	private String status = null;
	@SerializedName("total_pages")
	@Expose
	private int total_pages = 0;

	public List<InvoiceIistItemModel> getData()
	{
		return data;
	}

	public String getStatus()
	{
		return status;
	}

	public int getTotal_pages()
	{
		return total_pages;
	}

	public void setData(List<InvoiceIistItemModel> data)
	{
		this.data = data;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setTotal_pages(int total_pages)
	{
		this.total_pages = total_pages;
	}
}
