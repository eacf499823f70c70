/*
 * Describes one service by name, unit price, GST figure, doctor id and service id; Gson fills it
 * from JSON, and Parcelable lets Android pass it between components by writing and reading the
 * same five fields in one fixed order.
 */
package com.ixvarex.myupchardoctor.api.Model.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceModel implements Parcelable {
    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<ServiceModel> CREATOR = new Parcelable.Creator<ServiceModel>() {
        @Override
        public ServiceModel createFromParcel(Parcel parcel) {
            return new ServiceModel(parcel);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };

    @Expose
    @SerializedName("name")
    private String name = null;

    @Expose
    @SerializedName("unit_price")
    private float unit_price = 0.0F;

    @Expose
    @SerializedName("gst")
    private float gst = 0.0F;

    @Expose
    @SerializedName("doctor_id")
    private long doctor_id = 0L;

    @Expose
    @SerializedName("service_id")
    private int service_id = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later read.
     */
    protected ServiceModel(Parcel parcel) {
        this.name = parcel.readString();
        this.unit_price = parcel.readFloat();
        this.gst = parcel.readFloat();
        this.doctor_id = parcel.readLong();
        this.service_id = parcel.readInt();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getDoctor_id() {
        return this.doctor_id;
    }

    public float getGst() {
        return this.gst;
    }

    public String getName() {
        return this.name;
    }

    public int getService_id() {
        return this.service_id;
    }

    public float getUnit_price() {
        return this.unit_price;
    }

    public void setDoctor_id(long doctor_id) {
        this.doctor_id = doctor_id;
    }

    /**
     * Takes an int that widens into the float field, so fractional values cannot be set through
     * this setter or setUnit_price; Gson writes fields directly and is not limited by them.
     */
    public void setGst(int gst) {
        this.gst = gst;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setUnit_price(int unit_price) {
        this.unit_price = unit_price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeFloat(this.unit_price);
        parcel.writeFloat(this.gst);
        parcel.writeLong(this.doctor_id);
        parcel.writeInt(this.service_id);
    }
}
