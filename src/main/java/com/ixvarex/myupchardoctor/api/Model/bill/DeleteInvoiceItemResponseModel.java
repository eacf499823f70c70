/*
 * Holds a reply with a status string and an invoice summary under "data", the same payload type
 * CollectPaymentResponseModel carries.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteInvoiceItemResponseModel {

	/**
	 * Null until Gson sets it from the "data" key.
	 */
	@SerializedName("data")
	@Expose
	private DeleteItemInvoiceModel data = null;
	@SerializedName("status")
	@Expose
	private String status = null;

	public DeleteItemInvoiceModel getData()
	{
		return data;
	}

	public String getStatus()
	{
		return status;
	}

	public void setData(DeleteItemInvoiceModel data)
	{
		this.data = data;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

}
