/*
 * Holds a server reply with a status, a message and a DeleteItemInvoiceModel payload, filled by
 * Gson and read through plain accessors.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectPaymentResponseModel
{

	@SerializedName("status")
	@Expose
	private String status = null;
	@SerializedName("message")
	@Expose
	private String message = null;
	private DeleteItemInvoiceModel data = null;

	public DeleteItemInvoiceModel getData()
	{
		return data;
	}

	public String getMessage()
	{
		return message;
	}

	public String getStatus()
	{
		return status;
	}

	public void setData(DeleteItemInvoiceModel data)
	{
		this.data = data;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

}
