/*
 * Holds payout bank details (account holder, account number and type, bank name and address, IFSC
 * code, PAN number and document URL) plus a status and message. Gson reads it from JSON, and as a
 * Parcelable it moves between Android components. writeToParcel and the Parcel constructor must
 * visit the ten fields in the same order and with the same types, because a Parcel carries no
 * field names. There is no no-argument constructor, so Gson allocates instances without running
 * one; the null and 0 initializers are then skipped, but they equal the JVM defaults anyway.
 */
package com.ixvarex.myupchardoctor.api.Model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayoutModel implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name = null;

    @Expose
    @SerializedName("account_number")
    private String account_number = null;

    @Expose
    @SerializedName("bank_name")
    private String bank_name = null;

    @Expose
    @SerializedName("bank_address")
    private String bank_address = null;

    @Expose
    @SerializedName("ifsc_code")
    private String ifsc_code = null;

    @Expose
    @SerializedName("account_type")
    private String account_type = null;

    @Expose
    @SerializedName("pan_number")
    private String pan_number = null;

    @Expose
    @SerializedName("pan_url")
    private String pan_url = null;

    @Expose
    @SerializedName("status")
    private int status = 0;

    @Expose
    @SerializedName("message")
    private String message = null;


    /**
     * Reads in the exact order writeToParcel writes: eight strings, the int status, then message.
     * Reordering either side alone shifts every later value into the wrong field.
     */
    protected PayoutModel(Parcel in) {
        name = in.readString();
        account_number = in.readString();
        bank_name = in.readString();
        bank_address = in.readString();
        ifsc_code = in.readString();
        account_type = in.readString();
        pan_number = in.readString();
        pan_url = in.readString();
        status = in.readInt();
        message = in.readString();
    }


    public String getName() {
        return name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_address() {
        return bank_address;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getPan_number() {
        return pan_number;
    }

    public String getPan_url() {
        return pan_url;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_address(String bank_address) {
        this.bank_address = bank_address;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setPan_number(String pan_number) {
        this.pan_number = pan_number;
    }

    public void setPan_url(String pan_url) {
        this.pan_url = pan_url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Alias of setPan_url; both write the same pan_url field, just as getPanUrl and getPan_url
     * both read it.
     */
    public void setPanUrl(String panUrl) {
        this.pan_url = panUrl;
    }

    public String getPanUrl() {
        return pan_url;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances from a Parcel;
     * newArray sizes arrays for typed-array unmarshalling.
     */
    public static final Creator<PayoutModel> CREATOR = new Creator<PayoutModel>() {
        @Override
        public PayoutModel createFromParcel(Parcel in) {
            return new PayoutModel(in);
        }

        @Override
        public PayoutModel[] newArray(int size) {
            return new PayoutModel[size];
        }
    };

    /**
     * 0 means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(account_number);
        parcel.writeString(bank_name);
        parcel.writeString(bank_address);
        parcel.writeString(ifsc_code);
        parcel.writeString(account_type);
        parcel.writeString(pan_number);
        parcel.writeString(pan_url);
        parcel.writeInt(status);
        parcel.writeString(message);
    }
}
