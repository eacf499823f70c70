/*
 * Carries one invoice line as seven strings, set through the constructor and sent or read under
 * the JSON key on each field. No field is parsed or checked, so numbers stay in whatever text form
 * the caller supplies.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateInvoiceModel
{
	@SerializedName("nameOfService")
	@Expose
	private String nameOfService = null;
	@SerializedName("pricePerUnit")
	@Expose
	private String pricePerUnit = null;
	@SerializedName("noOfUnits")
	@Expose
	private String noOfUnits = null;
	@SerializedName("gst")
	@Expose
	private String gst = null;
	@SerializedName("tax")
	@Expose
	private String tax = null;
	@SerializedName("price")
	@Expose
	private String price = null;
	/**
	 * Has no explicit initializer, yet as a String it starts null like the others.
	 */
	@SerializedName("totalTax")
	@Expose
	private String totalTax;

	/**
	 * All seven parameters are Strings, so the compiler cannot catch a swapped argument. Passing
	 * tax before gst, for example, silently stores each in the other's field. No value is
	 * validated or derived here.
	 */
	public CreateInvoiceModel(String nameOfService, String pricePerUnit, String noOfUnits, String gst, String tax, String price, String totalTax) {
		this.nameOfService = nameOfService;
		this.pricePerUnit = pricePerUnit;
		this.noOfUnits = noOfUnits;
		this.gst = gst;
		this.tax = tax;
		this.price = price;
		this.totalTax = totalTax;
	}

	public String getGst()
	{
		return gst;
	}

	public String getNameOfService()
	{
		return nameOfService;
	}

	public String getNoOfUnits()
	{
		return noOfUnits;
	}

	public String getPrice()
	{
		return price;
	}

	public String getPricePerUnit()
	{
		return pricePerUnit;
	}

	public String getTax()
	{
		return tax;
	}

	public String getTotalTax()
	{
		return totalTax;
	}

	public void setGst(String gst)
	{
		this.gst = gst;
	}

	public void setNameOfService(String nameOfService)
	{
		this.nameOfService = nameOfService;
	}

	public void setNoOfUnits(String noOfUnits)
	{
		this.noOfUnits = noOfUnits;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setPricePerUnit(String pricePerUnit)
	{
		this.pricePerUnit = pricePerUnit;
	}

	public void setTax(String tax)
	{
		this.tax = tax;
	}

	public void setTotalTax(String totalTax)
	{
		this.totalTax = totalTax;
	}
}
