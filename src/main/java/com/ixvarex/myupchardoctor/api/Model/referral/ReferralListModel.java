/*
 * Carries a referral list response: a numeric status, a total, whether the current user is
 * referred, a message, and a list of ReferralModel entries, all filled by Gson from matching JSON
 * keys.
 */
package com.ixvarex.myupchardoctor.api.Model.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReferralListModel {
    @Expose
    @SerializedName("status")
    int status;

    /**
     * Taken as sent; nothing ties it to the size of users, so the two can differ.
     */
    @Expose
    @SerializedName("total")
    int total;

    @Expose
    @SerializedName("is_referred")
    private boolean is_referred;

    public String getReferral_message() {
        return referral_message;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTotal() {
        return this.total;
    }

    public List<ReferralModel> getUsers() {
        return this.users;
    }

    public boolean isIs_referred() {
        return this.is_referred;
    }

    public void setIs_referred(boolean is_referred) {
        this.is_referred = is_referred;
    }

    public void setReferral_message(String referral_message) {
        this.referral_message = referral_message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUsers(List<ReferralModel> users) {
        this.users = users;
    }

    @Expose
    @SerializedName("referral_message")
    private String referral_message;

    /**
     * Starts as an empty list, so a response with no users key gives an empty list, not null;
     * getUsers returns this same list object.
     */
    @Expose
    @SerializedName("users")
    List<ReferralModel> users = new ArrayList<>();
}
