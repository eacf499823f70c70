package com.ixvarex.myupchardoctor.api.Model.lab_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * City list for the lab screens. data holds the city names as plain strings.
 */
public class CityDataRes implements Serializable {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("data")
    private List<String> data;

    public int getStatus() {
        return this.status;
    }

    public String getMsg() {
        return this.msg;
    }

    public List<String> getData() {
        return this.data;
    }
}
