/*
 * Holds an invoice summary as Gson reads it from JSON: id, totals, a numeric invoice status and a
 * text payment status, each reached through plain getters and setters.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteItemInvoiceModel
{
	/**
	 * Field initializers run through the implicit no-argument constructor, so a key missing from
	 * the JSON leaves 0 or null here rather than failing.
	 */
	@SerializedName("invoice_id")
	@Expose
	private int invoice_id = 0;
	/**
	 * Totals are floats, so amounts keep about seven significant digits; 12345678.9 would be held
	 * as 12345679.
	 */
	@SerializedName("total_amount")
	@Expose
	private float total_amount = 0;
	@SerializedName("total_tax")
	@Expose
	private float total_tax = 0;
	@SerializedName("invoice_status")
	@Expose
	private int invoice_status = 0;
	@SerializedName("payment_status")
	@Expose
	private String payment_status = null;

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

	public float getTotal_tax()
	{
		return total_tax;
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

	public void setTotal_amount(float total_amount)
	{
		this.total_amount = total_amount;
	}

	public void setTotal_tax(float total_tax)
	{
		this.total_tax = total_tax;
	}

}
