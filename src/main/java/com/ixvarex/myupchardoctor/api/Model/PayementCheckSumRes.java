/*
 * Gson model of a payment checksum reply, holding a numeric status, a message and a separate
 * lower-case order id. It also holds a block of upper-case keyed fields such as ORDER_ID,
 * TXN_AMOUNT and CHECKSUMHASH. The Java names drop the underscores of the JSON keys, so the
 * @SerializedName values alone tie each field to its key: a Java field can be renamed freely, but
 * an annotation value cannot. Each field has a plain getter and setter.
 */
package com.ixvarex.myupchardoctor.api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayementCheckSumRes {
    /**
     * A primitive, so a missing "status" key reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("ixvarex_order_id")
    @Expose
    private String ixvarex_order_id;


    /**
     * Bound to a different JSON key than ixvarex_order_id above, so the two hold independent
     * values.
     */
    @SerializedName("ORDER_ID")
    @Expose
    private String ORDERID;
    @SerializedName("MID")
    @Expose
    private String MID;
    /**
     * Boxed Integer, unlike status: a missing or null CUST_ID stays null, so code that unboxes it
     * must check first.
     */
    @SerializedName("CUST_ID")
    @Expose
    private Integer CUSTID;
    @SerializedName("INDUSTRY_TYPE_ID")
    @Expose
    private String INDUSTRYTYPEID;
    @SerializedName("CHANNEL_ID")
    @Expose
    private String CHANNELID;
    /**
     * Kept as the text the server sent; nothing here parses it into a number.
     */
    @SerializedName("TXN_AMOUNT")
    @Expose
    private String TXNAMOUNT;
    @SerializedName("WEBSITE")
    @Expose
    private String WEBSITE;
    @SerializedName("EMAIL")
    @Expose
    private String EMAIL;
    @SerializedName("MOBILE_NO")
    @Expose
    private String MOBILENO;
    @SerializedName("CALLBACK_URL")
    @Expose
    private String CALLBACKURL;
    /**
     * Held as received; nothing in this class computes or checks it.
     */
    @SerializedName("CHECKSUMHASH")
    @Expose
    private String CHECKSUMHASH;
    @SerializedName("msg")
    @Expose
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String orderid) {
        this.ORDERID = orderid;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String mid) {
        this.MID = mid;
    }

    public Integer getCUSTID() {
        return CUSTID;
    }

    public void setCUSTID(Integer custid) {
        this.CUSTID = custid;
    }

    public String getINDUSTRYTYPEID() {
        return INDUSTRYTYPEID;
    }

    public void setINDUSTRYTYPEID(String industrytypeid) {
        this.INDUSTRYTYPEID = industrytypeid;
    }

    public String getCHANNELID() {
        return CHANNELID;
    }

    public void setCHANNELID(String channelid) {
        this.CHANNELID = channelid;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String txnamount) {
        this.TXNAMOUNT = txnamount;
    }

    public String getWEBSITE() {
        return WEBSITE;
    }

    public void setWEBSITE(String website) {
        this.WEBSITE = website;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String email) {
        this.EMAIL = email;
    }

    public String getMOBILENO() {
        return MOBILENO;
    }

    public void setMOBILENO(String mobileno) {
        this.MOBILENO = mobileno;
    }

    public String getCALLBACKURL() {
        return CALLBACKURL;
    }

    public void setCALLBACKURL(String callbackurl) {
        this.CALLBACKURL = callbackurl;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public void setCHECKSUMHASH(String checksumhash) {
        this.CHECKSUMHASH = checksumhash;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIxvarex_order_id() {
        return ixvarex_order_id;
    }

    public void setIxvarex_order_id(String ixvarex_order_id) {
        this.ixvarex_order_id = ixvarex_order_id;
    }
}
