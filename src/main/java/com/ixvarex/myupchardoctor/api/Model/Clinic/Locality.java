/*
 * Pairs a locality's display name with its numeric id, mapped from the locality and locality_id
 * JSON keys; GetLocalityModel holds a list of these, and GetClinicList stores the same two values
 * for each clinic.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Locality implements Serializable {
    @Expose
    @SerializedName("locality")
    private String locality;
    @Expose
    @SerializedName("locality_id")
    private int localityId;

    public String getLocality() {
        return this.locality;
    }

    public int getLocality_id() {
        return this.localityId;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLocality_id(int localityId) {
        this.localityId = localityId;
    }
}
