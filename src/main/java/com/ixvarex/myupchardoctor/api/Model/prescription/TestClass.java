/*
 * Holds selected test names and extra free text; Gson can map it, and it can be passed as a
 * Parcelable. The Parcel layout is a presence byte for the list, then the list when present, then
 * additionalText, and writeToParcel and the Parcel constructor must keep that layout in step.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TestClass implements Parcelable {

    /**
     * Starts as an empty list, but either constructor can replace it with null, so callers cannot
     * assume it is non-null.
     */
    @Expose
    @SerializedName("testSelectedList")
    private List<String> testSelectedList = new ArrayList<>();

    @Expose
    @SerializedName("additionalText")
    private String additionalText = null;

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through here.
     */
    public TestClass(List<String> testSelectedList, String additionalText) {

        this.testSelectedList = testSelectedList;
        this.additionalText = additionalText;

    }

    public String getAdditionalText() {
        return additionalText;
    }

    public List<String> getTestSelectedList() {
        return testSelectedList;
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    public void setTestSelectedList(List<String> testSelectedList) {
        this.testSelectedList = testSelectedList;
    }


    /**
     * Android finds this public static CREATOR by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<TestClass> CREATOR = new Creator<TestClass>() {
        @Override
        public TestClass createFromParcel(Parcel in) {
            return new TestClass(in);
        }

        @Override
        public TestClass[] newArray(int size) {
            return new TestClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A 0 byte marks a null list so it comes back as null; an empty list writes 1 and comes
        // back as an empty list.
        if (testSelectedList == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            parcel.writeList(testSelectedList);
        }
        parcel.writeString(additionalText);
    }

    /**
     * Reads the presence byte first, and any value other than 1 yields a null list. readList uses
     * String's class loader to rebuild the elements.
     */
    protected TestClass(Parcel in) {
        if (in.readByte() == 0x01) {
            testSelectedList = new ArrayList<String>();
            in.readList(testSelectedList, String.class.getClassLoader());
        } else {
            testSelectedList = null;
        }
        additionalText = in.readString();
    }
}
