/*
 * Id and name pair read by Gson from the JSON keys id and name; no setters exist, so only
 * deserialization fills it.
 */
package com.ixvarex.myupchardoctor.api.Model.lab_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirebaseLabIdsModel implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
