/*
 * Holds one educational degree read from JSON: the degree name, the college, the year of the
 * degree and a status code. The college is a ResponseModelContent, the same item type that
 * ContentSpinnerAdapter lists, rather than a plain string.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;

import java.io.Serializable;

public class Degree implements Serializable {

    @SerializedName("degree_of_education")
    @Expose
    private String degreeOfEducation;
    /**
     * Starts as an empty object, so getCollegeName returns non-null for a Degree built in code or
     * parsed from JSON that lacks college_name. With no setter, only deserialization or changes to
     * the returned object alter it.
     */
    @SerializedName("college_name")
    @Expose
    private ResponseModelContent collegeName=new ResponseModelContent();

    @SerializedName("year_of_degree")
    @Expose
    private String yearOfDegree;
    @SerializedName("status")
    @Expose
    private int status;

    public ResponseModelContent getCollegeName() {
        return collegeName;
    }

    public String getDegreeOfEducation() {
        return degreeOfEducation;
    }

    public int getStatus() {
        return status;
    }

    public String getYearOfDegree() {
        return yearOfDegree;
    }

    public void setDegreeOfEducation(String degreeOfEducation) {
        this.degreeOfEducation = degreeOfEducation;
    }

    public void setYearOfDegree(String yearOfDegree) {
        this.yearOfDegree = yearOfDegree;
    }
}
