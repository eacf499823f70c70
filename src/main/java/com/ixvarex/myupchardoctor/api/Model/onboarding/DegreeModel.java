/*
 * Represents one education degree entry, with degree, year and college, that can be filled from
 * JSON and passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must write and read the five values in the same order, or
 * every later value is read into the wrong field. The alreadyAdded flag is not part of the JSON
 * and only travels through the Parcel.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;

public class DegreeModel implements Parcelable {
    /**
     * Android uses this creator to rebuild single instances and arrays when unparcelling; it hands
     * off to the protected Parcel constructor.
     */
    public static final Creator<DegreeModel> CREATOR = new Creator<DegreeModel>() {
        @Override
        public DegreeModel createFromParcel(Parcel source) {
            return new DegreeModel(source);
        }

        @Override
        public DegreeModel[] newArray(int size) {
            return new DegreeModel[size];
        }
    };

    /**
     * Local selection state with no JSON annotation; the initializer block sets it false for every
     * instance built through a constructor, and the Parcel constructor then overwrites it.
     */
    private boolean alreadyAdded;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("degree_of_education")
    @Expose
    private String degreeOfEducation;
    @SerializedName("year_of_degree")
    @Expose
    private String yearOfDegree;
    @SerializedName("college_name")
    @Expose
    private ResponseModelContent collegeName;

    {
        alreadyAdded = false;
    }

    /**
     * The id is left at 0 here; it is set through setId or comes from JSON.
     */
    public DegreeModel(ResponseModelContent college, String degree, String yearDegree) {
        this.collegeName = college;
        this.degreeOfEducation = degree;
        this.yearOfDegree = yearDegree;
    }

    public ResponseModelContent getCollege_name() {
        return collegeName;
    }

    public String getDegree_of_education() {
        return degreeOfEducation;
    }

    public int getId() {
        return id;
    }

    public String getYear_of_degree() {
        return yearOfDegree;
    }

    public boolean isAlreadyAdded() {
        return alreadyAdded;
    }

    public void setAlreadyAdded(boolean alreadyAdded) {
        this.alreadyAdded = alreadyAdded;
    }

    public void setCollege_name(ResponseModelContent collegeName) {
        this.collegeName = collegeName;
    }

    public void setDegree_of_education(String degreeOfEducation) {
        this.degreeOfEducation = degreeOfEducation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setYear_of_degree(String yearOfDegree) {
        this.yearOfDegree = yearOfDegree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.degreeOfEducation);
        dest.writeString(this.yearOfDegree);
        // writeValue can only write the college if its runtime type is one Parcel supports, such
        // as Parcelable or Serializable; a null is written and read back as null.
        dest.writeValue(this.collegeName);
        dest.writeByte((byte) (alreadyAdded ? 1 : 0));
    }

    protected DegreeModel(Parcel in) {
        this.id = in.readInt();
        this.degreeOfEducation = in.readString();
        this.yearOfDegree = in.readString();
        // The class loader of ResponseModelContent lets readValue find that class when rebuilding
        // the value.
        this.collegeName = (ResponseModelContent) in.readValue(ResponseModelContent.class.getClassLoader());
        this.alreadyAdded = in.readByte() != 0;
    }
}
