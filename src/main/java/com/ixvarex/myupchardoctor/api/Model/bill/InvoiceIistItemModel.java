/*
 * Holds one invoice row as Gson reads it from JSON: id, date text, total, and numeric and text
 * statuses. It is used both for list pages and for the detail summary.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceIistItemModel
{
	@SerializedName("invoice_id")
	@Expose
	private int invoice_id = 0;
	/**
	 * Kept as the raw string from the reply; nothing here parses or formats it.
	 */
	@SerializedName("date")
	@Expose
	private String date = null;
	@SerializedName("total_amount")
	@Expose
	private float total_amount = 0;
	@SerializedName("payment_status")
	@Expose
	private String payment_status = null;
	@SerializedName("invoice_status")
	@Expose
	private int invoice_status = 0;

	public String getDate()
	{
		return date;
	}

	public int getInvoice_id()
	{
		return invoice_id;
	}

	public int getInvoice_status()
	{
		return invoice_status;
	}

	public String getPayment_status()
	{
		return payment_status;
	}

	public float getTotal_amount()
	{
		return total_amount;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setInvoice_id(int invoice_id)
	{
		this.invoice_id = invoice_id;
	}

	public void setInvoice_status(int invoice_status)
	{
		this.invoice_status = invoice_status;
	}

	public void setPayment_status(String payment_status)
	{
		this.payment_status = payment_status;
	}

	/**
	 * Takes an int although the field and getter are float, so only JSON can supply a fraction;
	 * setTotal_amount(250) reads back as 250.0.
	 */
	public void setTotal_amount(int total_amount)
	{
		this.total_amount = total_amount;
	}

}
