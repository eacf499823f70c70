/*
 * Holds the array of degree names found under the JSON key degree; the array stays null when the
 * key is missing.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DegreeResponseModel {

    @SerializedName("degree")
    @Expose
    private String[] degree = null;

    public String[] getDegree() {
        return degree;
    }

    public void setDegree(String[] degree) {
        this.degree = degree;
    }
}
