/*
 * Holds one invoice line for a patient and passes it between Android components as a Parcelable.
 * Gson fills the fields from JSON keys. writeToParcel and the Parcel constructor copy the same
 * nine fields in the same order, and CREATOR rebuilds instances from a parcel. Amount, tax and
 * unit price each have both an int and a float setter.
 */
package com.ixvarex.myupchardoctor.api.Model.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceDetailModel implements Parcelable
{

	@SerializedName("service_id")
	@Expose
	private int service_id = 0;
	@SerializedName("service_name")
	@Expose
	private String service_name = null;
	@SerializedName("unit_price")
	@Expose
	private float unit_price = 0;
	@SerializedName("tax")
	@Expose
	private float tax = 0;
	@SerializedName("quantity")
	@Expose
	private float quantity = 0;
	@SerializedName("amount")
	@Expose
	private float amount = 0;
	@SerializedName("gst")
	@Expose
	private float gst = 0;
	@SerializedName("patient_name")
	@Expose
	private String patient_name = null;
	/**
	 * patient_id is the only long field; it is written with writeLong and read with readLong.
	 */
	@SerializedName("patient_id")
	@Expose
	private long patient_id = 0;
	/**
	 * Android looks up this static field by name to recreate instances, and createFromParcel hands
	 * the work to the protected constructor.
	 */
	public static final Creator<InvoiceDetailModel> CREATOR = new Creator<InvoiceDetailModel>()
	{
		@Override
		public InvoiceDetailModel createFromParcel(Parcel in)
		{
			return new InvoiceDetailModel(in);
		}

		@Override
		public InvoiceDetailModel[] newArray(int size)
		{
			return new InvoiceDetailModel[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field in one place but not the other shifts every later value.
	 */
	protected InvoiceDetailModel(Parcel in) {
		service_id = in.readInt();
		service_name = in.readString();
		unit_price = in.readFloat();
		tax = in.readFloat();
		quantity = in.readFloat();
		amount = in.readFloat();
		gst = in.readFloat();
		patient_name = in.readString();
		patient_id = in.readLong();
	}

	public float getAmount()
	{
		return amount;
	}

	public float getGst()
	{
		return gst;
	}

	public long getPatient_id()
	{
		return patient_id;
	}

	public String getPatient_name()
	{
		return patient_name;
	}

	public float getQuantity()
	{
		return quantity;
	}

	public int getService_id()
	{
		return service_id;
	}

	public String getService_name()
	{
		return service_name;
	}

	public float getTax()
	{
		return tax;
	}

	public float getUnit_price()
	{
		return unit_price;
	}

	/**
	 * Java picks this overload for an int argument and widens the value to float. Above 16,777,216
	 * precision is lost, so 16,777,217 is stored as 16,777,216.
	 */
	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setTax(int tax)
	{
		this.tax = tax;
	}

	public void setUnit_price(int unit_price)
	{
		this.unit_price = unit_price;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setGst(float gst) {
		this.gst = gst;
	}

	public void setPatient_id(long patient_id) {
		this.patient_id = patient_id;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public void setUnit_price(float unit_price) {
		this.unit_price = unit_price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(service_id);
		dest.writeString(service_name);
		dest.writeFloat(unit_price);
		dest.writeFloat(tax);
		dest.writeFloat(quantity);
		dest.writeFloat(amount);
		dest.writeFloat(gst);
		dest.writeString(patient_name);
		dest.writeLong(patient_id);
	}
}
